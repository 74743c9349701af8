/*
 * Persists two checksummed data objects, managed products and favorite programs, each as its own
 * file in the "app" directory, using the inherited saveFile and loadFile with the UUID read from
 * Preferences at construction. Each save reports failure as false. Each load returns null for a
 * missing file, a storage or serialization error, or a checksum mismatch, so callers handle no
 * checked exceptions.
 */
package com.evdavo.android.core.service.repository;

import android.content.Context;

import com.evdavo.android.core.app.Preferences;
import com.evdavo.android.core.model.data.FavoriteProgramsData;
import com.evdavo.android.core.model.data.ManagedProductsData;

public class ApplicationRepository extends Repository {

    public static final String DIRECTORY = "app";

    private static final String MANAGED_PRODUCTS_FILENAME = "mp.dat";
    private static final String FAVORITES_PROGRAMS_FILENAME = "fp.dat";

    public ApplicationRepository(Context context) {
        // The UUID is read once here and handed to the base class, which passes it to every
        // checksum update and check made by this repository.
        super(DIRECTORY, new Preferences(context).getUUID(), context);
    }

    public boolean saveManagedProducts(ManagedProductsData data) {

        try {
            saveFile(MANAGED_PRODUCTS_FILENAME, data);
        } catch (RepositoryException e) {
            return false;
        }

        return true;
    }
    
    public ManagedProductsData getManagedProductsData() {

        ManagedProductsData data;
        try {
            // loadFile reports an absent file as a RepositoryException, so a first run with
            // nothing saved also yields null here.
            data = loadFile(MANAGED_PRODUCTS_FILENAME, ManagedProductsData.class);
        } catch (RepositoryException e) {
            data = null;
        } catch (InvalidChecksumException e) {
            data = null;
        }

        return data;
    }

    public boolean saveFavoritePrograms(FavoriteProgramsData data) {

        try {
            saveFile(FAVORITES_PROGRAMS_FILENAME, data);
        } catch (RepositoryException e) {
            return false;
        }

        return true;
    }

    public FavoriteProgramsData getFavoritePrograms() {

        FavoriteProgramsData favoriteProgramsData;
        try {
            favoriteProgramsData = loadFile(FAVORITES_PROGRAMS_FILENAME, FavoriteProgramsData.class);
        } catch (RepositoryException e) {
            favoriteProgramsData = null;
        } catch (InvalidChecksumException e) {
            favoriteProgramsData = null;
        }

        return favoriteProgramsData;
    }
}
