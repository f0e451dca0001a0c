/*
 * Repairs one misread '0'/'O' character in a field, using the check digit that follows the field
 * in a longer text. Each fix method stores the text and calls correctField, which locates the
 * field, tries single swaps and rewrites the text. On success it records the corrected field,
 * which the getters expose.
 */
package com.callenex.icarsdk.utils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class FixLocalChecks {
    ArrayList<Integer> weights;
    /**
     * Maps digits to 0–9, A–Z to 10–35 and '<' to 0.
     */
    Dictionary<String, Integer> charValues;
    String candidate;

    String birthdateFixed, docNumberFixed, expiryFixed;


    String allString;


    public FixLocalChecks() {

        weights = new ArrayList<>();
        weights.add(7);
        weights.add(3);
        weights.add(1);

        charValues = new  Hashtable<String, Integer>();
        charValues.put("0",0);
        charValues.put("1",1);
        charValues.put("2",2);
        charValues.put("3",3);
        charValues.put("4",4);
        charValues.put("5",5);
        charValues.put("6",6);
        charValues.put("7",7);
        charValues.put("8",8);
        charValues.put("9",9);
        charValues.put("A",10);
        charValues.put("B",11);
        charValues.put("C",12);
        charValues.put("D",13);
        charValues.put("E",14);
        charValues.put("F",15);
        charValues.put("G",16);
        charValues.put("H",17);
        charValues.put("I",18);
        charValues.put("J",19);
        charValues.put("K",20);
        charValues.put("L",21);
        charValues.put("M",22);
        charValues.put("N",23);
        charValues.put("O",24);
        charValues.put("P",25);
        charValues.put("Q",26);
        charValues.put("R",27);
        charValues.put("S",28);
        charValues.put("T",29);
        charValues.put("U",30);
        charValues.put("V",31);
        charValues.put("W",32);
        charValues.put("X",33);
        charValues.put("Y",34);
        charValues.put("Z",35);
        charValues.put("<",0);

        candidate = "";
        birthdateFixed = "";
        docNumberFixed = "";
        expiryFixed = "";
        allString = "";
    }

    public boolean fixExpiry(String _expiry, String __allString) {
        allString = __allString;
        // correctField searches and, on success, rewrites allString, so it must be set first. On
        // failure the previous fixed value stays.
        boolean ok = correctField(_expiry);
        if(ok) expiryFixed = candidate;

        return ok;
    }

    public boolean fixDocNumber(String _docNumber, String __allString) {
        allString = __allString;
        boolean ok = correctField(_docNumber);
        if(ok) docNumberFixed = candidate;

        return ok;
    }

    public boolean fixBirthDate(String _birthdate, String __allString) {
        allString = __allString;
        boolean ok = correctField(_birthdate);
        if(ok) birthdateFixed = candidate;

        return ok;
    }

    public String getAllStringFixed() {return allString; }
    public String getBirthdateFixed() {return birthdateFixed; }
    public String getDocNumberFixed() {return docNumberFixed; }
    public String getExpiryFixed() {return expiryFixed; }


    boolean verifyCheckDigit(String allstring, int checksum) {
        int total=0;
        for (int i=0;i<allstring.length();i++) {
            Integer hei;
            String s = Character.toString(allstring.charAt(i));
            hei = charValues.get(s);

            if(hei == null) {
                hei = 0;
            }
            // Weights repeat 7, 3, 1 by position, and characters missing from the table count as
            // 0. Example: "12" gives 7*1+3*2=13, which matches check digit 3.
            total+= weights.get(i%weights.size())*hei;
        }

        if (checksum==total%10)
            return true;
        else
            return false;
    }
    boolean correctField(String candidate) {


        // The parameter shadows the candidate field, hence this.candidate below.
        int pos = allString.indexOf(candidate);
        if(pos == -1)
            return false;
        int pos2 = candidate.length() + pos+1;

        // The check digit is the one character right after the field. parseInt throws if it is not
        // a digit.
        int chk_digit = Integer.parseInt(allString.substring(pos + candidate.length(), pos2));

        int k,n;


        // Changes one '0' at a time to 'O', from the left, and keeps the first variant matching
        // the check digit.
        for (k=0; k<candidate.length(); k++){
            if (candidate.substring(k,k+1).compareTo("0")==0) {
                String candidate_aux = candidate.substring(0, k) + "O" + candidate.substring(k+1);
                if(verifyCheckDigit(candidate_aux,chk_digit)) {
                    this.candidate = candidate_aux;
                    // All occurrences of the original field in the text are replaced, so
                    // getAllStringFixed shows the correction.
                    allString = allString.replaceAll(candidate,candidate_aux);
                    return true;
                }

            }
        }
        // O→0 swaps are tried only when no 0→O swap matched.
        for (n=0; n<candidate.length(); n++){
            if(candidate.substring(n,n+1).compareTo("O")==0) {
                String candidate_aux = candidate.substring(0, n) + "0" + candidate.substring(n+1);
                if (verifyCheckDigit(candidate_aux, chk_digit)) {
                    this.candidate = candidate_aux;
                    allString = allString.replaceAll(candidate,candidate_aux);
                    return true;
                }
            }
        }
        // This is reached when the field has no '0' or 'O', or when no single swap matches the
        // check digit.
        return false;
    }
}
