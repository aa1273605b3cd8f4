/*
 * Stand-in for the resource base of the client's RB: string resources from the properties bundle
 * named after the subclass's full class name.
 */
package com.ralnoro.ibiomatics.nls;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class RBBase {

    protected String _getStringResource(String key) {
        return _getResources().getString(key);
    }

    protected String _getStringResource(String key, Locale locale) {
        return getBundle(locale).getString(key);
    }

    protected ResourceBundle _getResources() {
        return getBundle(Locale.getDefault());
    }

    private ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(getClass().getName(), locale, getClass().getClassLoader(),
                                        ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }
}
