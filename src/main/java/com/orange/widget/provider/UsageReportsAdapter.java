/*
 * Turns one UsageReport into totals for a usage type. getBucket filters the report's buckets, then
 * getUsedValue sums max, used and remaining over every balance of the kept buckets and stores the
 * sums in a Values. For "saldo", buckets are picked by the name "Saldo Prepago"; for other types,
 * by matching usageType among non-shared buckets. Buckets described as "Datos a baja velocidad"
 * are left out of the sums.
 */
package com.orange.widget.provider;

import com.orange.widget.provider.models.Bucket;
import com.orange.widget.provider.models.BucketBalance;
import com.orange.widget.provider.models.UsageReport;
import com.orange.widget.provider.models.Values;

import java.util.ArrayList;
import java.util.Date;

/*
 *   Adaptador para obtener un bucket a partir de la llamada de consumos
 *
 */
public class UsageReportsAdapter {


    /**
     * Null or empty input gives an empty list, never null.
     */
    private static ArrayList<Bucket> getBucket(ArrayList<Bucket> allBuckets, String type) {
        ArrayList<Bucket> buckets = new ArrayList<>();
        if (allBuckets != null && allBuckets.size() > 0) {
            for (int i = 0; i < allBuckets.size(); i++) {
                if (type != "saldo") {
                    // A bucket counts as shared only when isShared is exactly "true"; null or
                    // "false" both keep it.
                    if (allBuckets.get(i).getUsageType() != null && allBuckets.get(i).getUsageType().equals(type) && !"true".equals(allBuckets.get(i).getIsShared())) {
                        buckets.add(allBuckets.get(i));
                    }
                } else {
                    if (allBuckets.get(i).getName() != null && allBuckets.get(i).getName().equals("Saldo Prepago")) {
                        Date today = new Date();
                        buckets.add(allBuckets.get(i));
                    }
                }
            }
        }

        return buckets;
    }

    /**
     * A null report yields a Values with the requested type and all-zero totals. Example: balances
     * (max 1024, used 512, remaining 512) and (max 2048, used 100, remaining 1948) sum to max
     * 3072, used 612, remaining 2460.
     */
    public static Values getUsedValue(UsageReport usageReport, String type) {
        Double total = 0.0;
        Double used = 0.0;
        Double remaining = 0.0;

        Values values = new Values();
        if (usageReport != null) {

            ArrayList<Bucket> buckets = getBucket(usageReport.getBuckets(), type);

            for (int i = 0; i < buckets.size(); i++) {
                // getDescription never returns null, so equals needs no null check here.
                if (!buckets.get(i).getDescription().equals("Datos a baja velocidad")) {
                    ArrayList<BucketBalance> bucketBalances = buckets.get(i).getBucketBalances();
                    if (bucketBalances != null) {
                        for (int j = 0; j < bucketBalances.size(); j++) {
                            // The getters turn missing amounts into 0, so a balance without a
                            // field adds nothing instead of failing on unboxing.
                            total += bucketBalances.get(j).getMaxValue();
                            used += bucketBalances.get(j).getUsedValue();
                            remaining += bucketBalances.get(j).getRemainingValue();
                        }
                    }
                }
            }
        }
        // setType must run before setUse, because setUse reads the type to choose the unit and the
        // scale.
        values.setType(type);
        values.setMax(total);
        values.setUse(used);
        values.setRemaining(remaining);

        return values;
    }
}
