/*
 * Keeps e-card check results as rows in five static parallel string lists shared by the whole
 * process, where index i in every list belongs to row i. Populate appends placeholder rows so that
 * Set can then overwrite a row by index, and Remove deletes one row from all five lists together.
 */
package com.pridelor.estore.objects;

import java.util.ArrayList;

public class ECardCheckerObject {

    public static ArrayList<String> eCardNo = new ArrayList<>();
    public static ArrayList<String> status = new ArrayList<>();
    public static ArrayList<String> originalValue = new ArrayList<>();
    public static ArrayList<String> remainingValue = new ArrayList<>();
    public static ArrayList<String> expirationDate = new ArrayList<>();

    public static void Populate(int cnt) {

        // The loop runs cnt+1 times because of <=, so Populate(2) appends three blank rows;
        // calling it again appends more rows rather than resetting the lists.
        for (int i=0; i<=cnt; i++) {
            eCardNo.add(" ");
            status.add(" ");
            originalValue.add(" ");
            remainingValue.add(" ");
            expirationDate.add(" ");
        }
    }

    public static void Set(int index, String eCardNo1, String status1, String originalValue1, String remainingValue1, String expirationDate1) {

        // List.set needs an existing index, so Set throws IndexOutOfBoundsException unless
        // Populate has already created that row.
        eCardNo.set(index, eCardNo1);
        status.set(index, status1);
        originalValue.set(index, originalValue1);
        remainingValue.set(index, remainingValue1);
        expirationDate.set(index, expirationDate1);
    }

    public static void Remove(int index) {

        // Removing shifts every later row down by one in each list, so indexes held elsewhere then
        // point one row further on.
        eCardNo.remove(index);
        status.remove(index);
        originalValue.remove(index);
        remainingValue.remove(index);
        expirationDate.remove(index);
    }

}
