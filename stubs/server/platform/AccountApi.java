/*
 * Stand-in for the tracking platform (see PlatformServer): accounts and the server lookup.
 * Accounts come from the data file's "users" and from registration; a user's devices are the
 * data file's "devices" entries that the account holds.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

    /** One account: its password and the serial numbers of its devices. */
    static class Account {
        String pwd;
        int alertMode;
        List<String> devices = new ArrayList<>();
    }

    private final PlatformServer server;
    final Map<String, Account> accounts = new HashMap<>();

    AccountApi(PlatformServer server) {
        this.server = server;
        if (server.data.has("users")) {
            for (JsonElement element : server.data.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                Account account = new Account();
                account.pwd = user.get("pwd").getAsString();
                if (user.has("alert_mode")) {
                    account.alertMode = user.get("alert_mode").getAsInt();
                }
                for (JsonElement sn : user.getAsJsonArray("devices")) {
                    account.devices.add(sn.getAsString());
                }
                accounts.put(user.get("userName").getAsString(), account);
            }
        }
        server.on("getServerConnInfo", form -> List.of(connInfo()));
        server.on("getServerConnInfoByUser", form -> {
            account(form.get("userName"));
            return connInfo();
        });
        server.on("userRegister", form -> {
            String userName = form.get("userName");
            if (accounts.containsKey(userName)) {
                throw new PlatformServer.Refusal(3, "This user name is already registered");
            }
            Account account = new Account();
            account.pwd = form.get("pwd");
            accounts.put(userName, account);
            return null;
        });
        server.on("userLogin", form -> {
            Account account = account(form.get("userName"));
            if (!account.pwd.equals(form.get("pwd"))) {
                throw new PlatformServer.Refusal(2, "Wrong password");
            }
            JsonObject user = new JsonObject();
            user.addProperty("is_email_verify", 1);
            user.addProperty("nickname", form.get("userName"));
            user.addProperty("alert_mode", account.alertMode);
            JsonArray deviceList = new JsonArray();
            for (String sn : account.devices) {
                deviceList.add(device(sn));
            }
            user.add("device_list", deviceList);
            return user;
        });
    }

    Account account(String userName) throws PlatformServer.Refusal {
        Account account = accounts.get(userName);
        if (account == null) {
            throw new PlatformServer.Refusal(1, "This user does not exist");
        }
        return account;
    }

    /** The data file's device of that serial number, null when it has none. */
    JsonObject device(String sn) {
        if (server.data.has("devices")) {
            for (JsonElement element : server.data.getAsJsonArray("devices")) {
                if (element.getAsJsonObject().get("device_sn").getAsString().equals(sn)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Map<String, Object> connInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("connid", 1);
        info.put("conn_name", server.host());
        info.put("conn_port", server.port());
        info.put("conn_country", "CN");
        info.put("conn_dns", server.host());
        return info;
    }
}
