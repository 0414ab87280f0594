/*
 * Keeps e-card numbers and their pw values in two static parallel lists, so ecardNo index i
 * matches ecardPw index i; Add, Remove and RemoveAll change both together.
 */
package com.pridelor.estore.objects;

import java.util.ArrayList;

public class ECardsShopObject {

    public static ArrayList<String> ecardNo = new ArrayList<>();
    public static ArrayList<String> ecardPw = new ArrayList<>();

    public static void Add(String ecard, String pw){

        ecardNo.add(ecard);
        ecardPw.add(pw);

    }

    public static void Remove(int index){

        ecardNo.remove(index);
        ecardPw.remove(index);

    }

    public static void RemoveAll(){

        ecardNo.clear();
        ecardPw.clear();

    }


}
