/*
 * Shows a legacy binary Word file, named by the "path" extra, by converting it with POI's HWPF
 * WordToHtmlConverter into an HTML DOM. That DOM is serialized and loaded into a WebView. A
 * failure while loading or converting shows a toast and closes the screen.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvibex.office.viewer.allfilereader.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocumentCore;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.converter.WordToHtmlUtils;
import org.w3c.dom.Document;

public class Doc_ViewActivity extends AppCompatActivity {

    String path;
    WebView webview;
    HWPFDocumentCore wordDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docfile_view);

        // A missing extra leaves path null, and the FileInputStream below then throws, which the
        // first catch handles.
        path = this.getIntent().getStringExtra("path");
        webview = findViewById(R.id.webview);

        try {
            wordDocument = WordToHtmlUtils.loadDoc(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot open this file", Toast.LENGTH_SHORT).show();
            finish();
            // finish() does not stop onCreate, so the return keeps the conversion from running
            // with no document.
            return;
        }
        WordToHtmlConverter wordToHtmlConverter;
        // A failure in loading or converting is shown and closes the screen.
        try {
            // The converter writes its HTML into a new, empty DOM document taken from a default
            // DocumentBuilder.
            wordToHtmlConverter = new WordToHtmlConverter(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .newDocument());

            wordToHtmlConverter.processDocument(wordDocument);
            Document htmlDocument = wordToHtmlConverter.getDocument();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DOMSource domSource = new DOMSource(htmlDocument);
            StreamResult streamResult = new StreamResult(byteArrayOutputStream);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer serializer = tf.newTransformer();
            // The HTML is serialized as indented UTF-8 and its bytes passed to loadData as base64, so
            // "#" and "%" in it are not read as URL syntax.
            serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.setOutputProperty(OutputKeys.METHOD, "html");
            serializer.transform(domSource, streamResult);
            byteArrayOutputStream.close();
            String html = new String(byteArrayOutputStream.toByteArray());
            // The HTML string is only printed to standard output. The WebView is given the raw
            // bytes below.
            System.out.println(html);
            // NO_PADDING leaves off the trailing "=" characters of the base64 text.
            webview.loadData(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_PADDING),
                    "text/html; charset=utf-8", "base64");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot open this file", Toast.LENGTH_SHORT).show();
            finish();
        }


    }
    @Override
    public void onBackPressed() {
        // Back closes this viewer directly.
        finish();
    }
}
