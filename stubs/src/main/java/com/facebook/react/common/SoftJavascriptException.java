// Stand-in for a class that only the maker's fork of React Native has: a JS error that is reported
// but does not end the app.
package com.facebook.react.common;

public class SoftJavascriptException extends JavascriptException {
    public SoftJavascriptException(String message) {
        super(message);
    }
}
