package com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates new image decoder or region decoder instances when needed.
 */
public interface DecoderFactory<T> {

    /**
     * Reflection exceptions are declared so implementations can create decoder classes
     * reflectively.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
