/*
 * Stand-in for the tracking platform (see PlatformServer): binding devices. It binds only the
 * data file's "devices", to the account the request names, and answers the bound device.
 */
package platform;

import com.google.gson.JsonObject;

import java.util.Map;

class DeviceApi {

    private final PlatformServer server;

    DeviceApi(PlatformServer server) {
        this.server = server;
        server.on("bindDevice", this::bind);
        server.on("bindWatch", form -> {
            JsonObject device = bind(form);
            device.addProperty("sim", form.get("sim"));
            return device;
        });
    }

    /** Adds the device to the account; the first account to bind it owns it. */
    private JsonObject bind(Map<String, String> form) throws PlatformServer.Refusal {
        String userName = form.get("userName");
        AccountApi.Account account = server.accountApi.account(userName);
        String sn = form.get("deviceSn");
        JsonObject device = server.accountApi.device(sn);
        if (device == null) {
            throw new PlatformServer.Refusal(5, "This device number is unknown");
        }
        if (account.devices.contains(sn)) {
            throw new PlatformServer.Refusal(6, "This device is already bound to the account");
        }
        account.devices.add(sn);
        if (!device.has("super_user")) {
            device.addProperty("super_user", userName);
        }
        return device;
    }
}
