/*
 * Persists the widget's chosen lines, plus the alias and image URI of one line, in a private
 * SharedPreferences file named "LineasWidget". Each static helper opens that file from the given
 * Context. Lines are stored as a string set, so order and duplicates are lost: storing ["600",
 * "700", "600"] reads back as two entries in no fixed order. The alias and image URI live under
 * their own keys and are read back into a new LineaWidget, and removeLinesToSelect clears all
 * three keys together.
 */
package com.orange.widget;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
 *   Clase para guardar las lineas seleccionadas en las preferencias compartidas
 *
 */
public class ManagerWidgetConsumo {

    /**
     * putStringSet needs a Set, so the list is copied into a HashSet first; commit writes
     * synchronously, so a read right after sees the new set.
     */
    public static void storeLinesToSelect(Context context, ArrayList<String> lines) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("LineasWidget", Context.MODE_PRIVATE).edit();
        Set<String> linesString = new HashSet<>();
        for (int i = 0; i< lines.size(); i++){
            linesString.add(lines.get(i));
        }
        preferences.putStringSet("widget_consumo_lines", linesString);
        preferences.commit();
    }

    public static ArrayList<String> getLinesToSelect(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LineasWidget", Context.MODE_PRIVATE);

        // A null default marks "never stored", and in that case the method returns an empty list
        // rather than null.
        Set<String> selectedLines = preferences.getStringSet("widget_consumo_lines", null);
        ArrayList<String> result = new ArrayList<>();
        if (selectedLines != null) {
            for (String selectedLine : selectedLines) {
                result.add(selectedLine);
            }
        }
        return result;
    }

    public static void removeLinesToSelect(Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("LineasWidget", Context.MODE_PRIVATE).edit();
        preferences.remove("widget_consumo_lines");
        preferences.remove("widget_consumo_alias");
        preferences.remove("widget_consumo_imageUri");
        // apply writes asynchronously, unlike the commit used by the two store methods.
        preferences.apply();
    }

    public static void storeImageAliasToSelect(Context context, LineaWidget linia) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("LineasWidget", Context.MODE_PRIVATE).edit();
        // A null or empty alias removes the key instead of storing "", so getImageAliasToSelect
        // then reads it back as null.
        if (linia.getAlias()!=null&&!"".equals(linia.getAlias()))
            preferences.putString("widget_consumo_alias", linia.getAlias());
        else
            preferences.remove("widget_consumo_alias");
        if (linia.getImageUri() != null && !"".equals(linia.getImageUri()))
            preferences.putString("widget_consumo_imageUri", linia.getImageUri());
        else
            preferences.remove("widget_consumo_imageUri");

        preferences.commit();
    }

    public static LineaWidget getImageAliasToSelect(Context context) {
        LineaWidget linia = new LineaWidget();
        SharedPreferences preferences = context.getSharedPreferences("LineasWidget", Context.MODE_PRIVATE);
        // Keys that were never stored or were removed come back as null on the returned
        // LineaWidget.
        linia.setAlias(preferences.getString("widget_consumo_alias", null));
        linia.setImageUri(preferences.getString("widget_consumo_imageUri", null));
        return linia;
    }
}
