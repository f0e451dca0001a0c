/*
 * Holds the Android widget contingency toggle as a raw string; nothing here parses it, so callers
 * interpret its text.
 */
package com.orange.widget.provider.models;

/*
 *   Modelo de Feature Toggle
 *
 */

public class FeatureTogglesResponse {

    private String widgetContingencyToggleAndroid;

    public String getWidgetContingencyToggleAndroid() {
        return widgetContingencyToggleAndroid;
    }

    public void setWidgetContingencyToggleAndroid(String widgetContingencyToggleAndroid) {
        this.widgetContingencyToggleAndroid = widgetContingencyToggleAndroid;
    }
}
