package com.orange.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.widget.Toast;

import com.orange.miorange.R;

/**
 * Configuration screen with no layout of its own. It only decides whether the widget being added
 * is accepted, then closes.
 */
public class WidgetConsumoConfigActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkNumberOfWidgets();
    }

    /**
     * Comprobamos si ya hay un widget instalado chequeando si hay algun appwidget con el proveedor
     * de widgets de consumo.
     */
    private void checkNumberOfWidgets(){
        // The limit is above one, which leaves room for the widget being configured. Any extra
        // consumption widget is cancelled and a toast is shown.
        int countWidgets=AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(),WidgetConsumo.class)).length;
        if (countWidgets>1){
            setResult(RESULT_CANCELED);
            Toast.makeText(getApplicationContext(), R.string.txt_no_mas_widget,Toast.LENGTH_SHORT).show();
        }
        else
            setResult(RESULT_OK);
        // Finishes at once in both cases, so the host gets the result immediately.
        finish();
    }
}
