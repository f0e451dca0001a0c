/*
 * Carries one usage type's totals for the widget's charts and turns them into display forms.
 * setUse picks the unit from type: "datos" amounts above 1024 are divided by 1024 and shown in GB,
 * smaller ones stay in MB, and any other type uses "min". getTxtMax and getProgres read max, use
 * and unit to build the label and the percentage, so type, max and use must be set first.
 */
package com.orange.widget.provider.models;

/*
 *   Modelo de valores para mostrar la información de consumo en las gráficas
 *
 */
public class Values {

    private String type;
    private String unit;

    private Double max;
    private Double use;
    private Double remaining;

    private int progress;

    public Values() {
    }

    public Double getRemaining() {
        return remaining;
    }

    public void setRemaining(Double remaining) {
        this.remaining = remaining;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getUse() {
        return use;
    }

    /**
     * Example: with type "datos", 2048 gives 2048/1024 = 2.0, which is above 1, so use becomes 2.0
     * in "GB". 1024 gives exactly 1, which is not above 1, so it stays 1024 in "MB".
     */
    public void setUse(Double value) {

        if ("datos".equals(type)) {
            if ((value / 1024) > 1) {
                use = (value / 1024);
                unit = "GB";
            } else {
                use = (value);
                unit = "MB";
            }
        } else {
            use = (value);
            unit = "min";
        }
    }

    public Double getMax() {
        return max;
    }

    /**
     * max stays in MB for data. Example: max 3072 gives "de 3.0 GB", and max 500 gives "de 500
     * MB". String.format uses the default locale, so the decimal separator may be a comma.
     */
    public String getTxtMax() {
        if (unit == "min") {
            return "de " + (int) Math.round(max) + " min";
        } else {
            if (max < 1024) {
                return "de " + (int) Math.round(max) + " MB";
            } else {
                return "de " + String.format("%.1f", (max / 1024)) + " GB";
            }
        }
    }

    public void setMax(Double max) {
        this.max = max;
    }

    /**
     * Returns 1 rather than 0 when nothing is used. GB usage is scaled back to MB because max
     * stays in MB: use 2.0 GB with max 4096 gives 2.0 × 1024 × 100 / 4096 = 50.
     */
    public int getProgres() {
        if (use == 0)
            return 1;
        else {
            if (unit == "GB") {
                return (int) ((use * 1024) * 100 / max);
            } else {
                return (int) (use * 100 / max);
            }
        }
    }


    /**
     * Reads the type from its argument, not the field. A "voz" max of 9000 or more and a "datos"
     * max of 900000 or more count as unlimited; any other type never does.
     */
    public Boolean getInfinito(String type) {
        Boolean infinito = false;
        switch (type) {
            case "voz":
                if (max >= 9000)
                    infinito = true;
                else
                    infinito = false;
                break;
            case "datos":
                if (max >= 900000)
                    infinito = true;
                else
                    infinito = false;
                break;
            default:
                infinito = false;
        }
        return infinito;
    }
}
