/*
 * Checks that the DataManager singleton and each of its sub-manager getters return non-null, with
 * no context set and no network call. Each test calls sharedManager() itself, so the tests do not
 * depend on one another's order.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Manager.DataManager;

import junit.framework.TestCase;

public class DataManagerTest extends TestCase {


    public void testGetQrCodeManager() throws Exception {
        assertNotNull(DataManager.sharedManager().getQrCodeManager());
    }

    public void testSharedManager() throws Exception {
        // Holds even on the first call in a fresh process, so the singleton is created on demand.
        assertNotNull(DataManager.sharedManager());
    }

    public void testGetUserManager() throws Exception {
        assertNotNull(DataManager.sharedManager().getUserManager());
    }

    public void testGetItemManager() throws Exception {
        assertNotNull(DataManager.sharedManager().getItemManager());
    }

    public void testGetAddressManager() throws Exception {
        assertNotNull(DataManager.sharedManager().getAddressManager());
    }

    public void testGetShippingManager(){
        assertNotNull(DataManager.sharedManager().getShippingManager());
    }
}
