/*
 * Top-level usage response: a list of per-line reports plus an error object.
 */
package com.orange.widget.provider.models;

import java.util.ArrayList;

/*
 *   Modelo de relación para mostrar el consumo
 *
 */
public class UsageReports {

    private ArrayList<UsageReport> usageReports;
    private CustomError error;

    public UsageReports(){}

    public ArrayList<UsageReport> getUsageReports() {
        return usageReports;
    }

    public void setUsageReports(ArrayList<UsageReport> usageReports) {
        this.usageReports = usageReports;
    }

    public CustomError getError() {
        return error;
    }

    public void setError(CustomError error) {
        this.error = error;
    }

    /**
     * Scans the list in order and returns the first report whose public key id equals the given
     * key, so with duplicate ids the earliest wins; returns null when none match.
     */
    public UsageReport getUsageReport(String publicKey) {

        for (int i = 0; i < usageReports.size(); i++) {
            UsageReport usageReport = usageReports.get(i);


            if (usageReport.getPublicKey().getId().equals(publicKey)) {
                return usageReport;
            }
        }

        return null;
    }

}
