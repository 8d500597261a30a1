/*
 * Stand-in for Alibaba's MTOP gateway client (mtopsdk, served only from Alibaba's own repository,
 * not by any public registry). No MTOP request is made in this build; instance gives one client
 * per instance id.
 */
package mtopsdk.mtop.intf;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class Mtop {
    private static final Map<String, Mtop> instances = new HashMap<String, Mtop>();
    private final String instanceId;
    private final Context context;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.context = context;
    }

    public static synchronized Mtop instance(String instanceId, Context context) {
        Mtop mtop = instances.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(instanceId, context);
            instances.put(instanceId, mtop);
        }
        return mtop;
    }
}
