/*
 * Keeps one Realm, opened by init, and passes transactions to it; init must run before either
 * transaction method, or realm is null. paginate is a plain list helper that works on any list.
 */
package com.mellevia.Helpers;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Holds the app's Realm instance, opened once at start-up, and runs transactions on it.
 */
public class RealmHelper {

    public static Realm realm;

    public static void init(Application application) {
        Realm.init(application);
        realm = Realm.getDefaultInstance();
    }

    public static void executeTransaction(Realm.Transaction transaction) {
        realm.executeTransaction(transaction);
    }

    public static void executeTransactionAsync(Realm.Transaction transaction) {
        realm.executeTransactionAsync(transaction);
    }

    /**
     * Returns a copy of the rows of one page. Pages start at 1; a page past the end gives an empty
     * list.
     */
    public static <T> List<T> paginate(List<T> all, int page, int pageSize) {
        // Page 1 of size 10 starts at 0 and page 3 at 20. Page 0 or a negative page gives a
        // negative start and so an empty list.
        int from = (page - 1) * pageSize;
        if (from < 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())));
    }
}
