package com.cydanex.mobidroid;

/**
 * Supplies the native page source for events sent from a web page.
 */
public interface AdapterSourceHelperListener {

    /**
     * The source value for the next web event.
     */
    String getSource();
}
