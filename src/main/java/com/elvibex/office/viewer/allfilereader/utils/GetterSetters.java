/*
 * Keeps the app's file lists in static fields so any screen can read or replace them without
 * passing them around. There is one list for all files, and lists named for text, PDF, Word, Excel
 * and PowerPoint files. There are lists for all, PNG and JPG images, plus a list of selected image
 * Files. Each getter returns the live list rather than a copy, so changes a caller makes are seen
 * everywhere. Each setter swaps in the list object it is given.
 */
package com.elvibex.office.viewer.allfilereader.utils;

import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;

import java.io.File;
import java.util.ArrayList;

public class GetterSetters {

    /**
     * Each list starts empty rather than null, so getters called before any setter return an empty
     * list.
     */
    private static ArrayList<FilePathObjectClass> allFilesList = new ArrayList<>();

    private static ArrayList<FilePathObjectClass> textFilesList = new ArrayList<>();
    private static ArrayList<FilePathObjectClass> pdfFilesList = new ArrayList<>();
    private static ArrayList<FilePathObjectClass> wordFilesList = new ArrayList<>();
    private static ArrayList<FilePathObjectClass> excelFilesList = new ArrayList<>();
    private static ArrayList<FilePathObjectClass> pptFilesList = new ArrayList<>();
    private static ArrayList<FilePathObjectClass> allImagesList = new ArrayList<>();
    private static ArrayList<FilePathObjectClass> pngImagesList = new ArrayList<>();
    private static ArrayList<FilePathObjectClass> jpgImagesList = new ArrayList<>();

    /**
     * Holds File objects, unlike the other lists, which hold FilePathObjectClass entries.
     */
    private static ArrayList<File> selectedImages = new ArrayList<>();

    public static ArrayList<File> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Stores the caller's list itself, so passing null makes later getSelectedImages calls return
     * null.
     */
    public static void setSelectedImages(ArrayList<File> selectedImages) {
        GetterSetters.selectedImages = selectedImages;
    }

    public static ArrayList<FilePathObjectClass> getAllFilesList() {
        return allFilesList;
    }

    /**
     * Replacing a list does not change references that callers fetched earlier; those still point
     * at the old list.
     */
    public static void setAllFilesList(ArrayList<FilePathObjectClass> allFilesList) {
        GetterSetters.allFilesList = allFilesList;
    }

    public static ArrayList<FilePathObjectClass> getTextFilesList() {
        return textFilesList;
    }

    public static void setTextFilesList(ArrayList<FilePathObjectClass> textFilesList) {
        GetterSetters.textFilesList = textFilesList;
    }

    public static ArrayList<FilePathObjectClass> getPdfFilesList() {
        return pdfFilesList;
    }

    public static void setPdfFilesList(ArrayList<FilePathObjectClass> pdfFilesList) {
        GetterSetters.pdfFilesList = pdfFilesList;
    }

    public static ArrayList<FilePathObjectClass> getWordFilesList() {
        return wordFilesList;
    }

    public static void setWordFilesList(ArrayList<FilePathObjectClass> wordFilesList) {
        GetterSetters.wordFilesList = wordFilesList;
    }

    public static ArrayList<FilePathObjectClass> getExcelFilesList() {
        return excelFilesList;
    }

    public static void setExcelFilesList(ArrayList<FilePathObjectClass> excelFilesList) {
        GetterSetters.excelFilesList = excelFilesList;
    }

    public static ArrayList<FilePathObjectClass> getPptFilesList() {
        return pptFilesList;
    }

    public static void setPptFilesList(ArrayList<FilePathObjectClass> pptFilesList) {
        GetterSetters.pptFilesList = pptFilesList;
    }

    public static ArrayList<FilePathObjectClass> getAllImagesList() {
        return allImagesList;
    }

    public static void setAllImagesList(ArrayList<FilePathObjectClass> allImagesList) {
        GetterSetters.allImagesList = allImagesList;
    }

    public static ArrayList<FilePathObjectClass> getPngImagesList() {
        return pngImagesList;
    }

    public static void setPngImagesList(ArrayList<FilePathObjectClass> pngImagesList) {
        GetterSetters.pngImagesList = pngImagesList;
    }

    public static ArrayList<FilePathObjectClass> getJpgImagesList() {
        return jpgImagesList;
    }

    public static void setJpgImagesList(ArrayList<FilePathObjectClass> jpgImagesList) {
        GetterSetters.jpgImagesList = jpgImagesList;
    }
}
