/*
 * Process-wide registry that creates one instance of each data manager and holds a shared Context.
 * sharedManager builds the single DataManager on its first call. Every sub-manager is created
 * along with it, so all callers that get a manager from here share the same cached data. The
 * context is only stored here and stays null until setContext is called.
 */
package com.cytavel.evvivio.data.Manager;

import android.content.Context;

public class DataManager {

    private static final String DEBUG_TAG = "DataManager";
    /**
     * Set on first use by sharedManager(). That method is synchronized, so concurrent first calls
     * still create only one instance.
     */
    private static DataManager sharedManager;

    private Context context;

    /**
     * Sub-managers are built eagerly with the DataManager and never replaced, so each getter
     * always returns the same object.
     */
    private QRCodeManager qrCodeManager = new QRCodeManager();
    private UserManager userManager = new UserManager();
    private ItemManager itemManager = new ItemManager();
    private AddressManager addressManager=new AddressManager();
    private ShippingManager shippingManager = new ShippingManager();
    private AppsManager appsManager = new AppsManager();
    private OrderManager orderManager = new OrderManager();
    private StrategyManager strategyManager = new StrategyManager();
    private ChannelManager channelManager = new ChannelManager();
    private AccountManager accountManager = new AccountManager();

    /**
     * Stores the context shared through this manager.
     *
     * @param context A Context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the context stored by setContext.
     *
     * @return Context instance
     */
    public Context getContext() {
        return this.context;
    }

    public QRCodeManager getQrCodeManager() {
        return qrCodeManager;
    }


    public UserManager getUserManager() {
        return userManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }


    public AddressManager getAddressManager() {
        return addressManager;
    }

    public ShippingManager getShippingManager() {
        return shippingManager;
    }


    public AppsManager getAppsManager() {
        return appsManager;
    }

    public OrderManager getOrderManager() {
        return orderManager;
    }

    public StrategyManager getStrategyManager() {
        return strategyManager;
    }

    public ChannelManager getChannelManager() {return channelManager;}

    public AccountManager getAccountManager() {return accountManager;}

    synchronized public static DataManager sharedManager() {
        if (sharedManager == null) {
            sharedManager = new DataManager();
        }
        return sharedManager;
    }
}
