// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Utils.asmx: server state, configuration, error reports, devices, notifications, settings and legal texts. */
public final class UtilsService implements Service {

    private final Data data;

    public UtilsService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        JsonObject store = data.file("candidates");
        switch (method) {
            case "KeepAlive":
                return true;
            case "ReadConfiguration":
                return data.file("configuration").get("Configuration");
            case "AddException":
                store.getAsJsonArray("Exceptions").add(body);
                return true;
            case "SendDevice": {
                JsonObject device = new JsonObject();
                device.add("Token", body.get("Token"));
                device.add("Notifications", body.get("Notifications"));
                store.getAsJsonObject("Devices").add(body.get("IdUser").getAsString(), device);
                return true;
            }
            case "InsertNotification": {
                JsonObject notification = body.getAsJsonObject("Notification").deepCopy();
                long id = data.nextId();
                notification.addProperty("IdNotification", id);
                store.getAsJsonArray("Notifications").add(notification);
                return id;
            }
            case "UpdateNotification":
                for (JsonElement notification : store.getAsJsonArray("Notifications")) {
                    if (notification.getAsJsonObject().get("IdNotification").getAsLong() == body.get("IdNotification").getAsLong()) {
                        notification.getAsJsonObject().add("IdStatus", body.get("IdStatus"));
                        return true;
                    }
                }
                return false;
            case "UpdateSettings":
                CandidateService.candidate(data, body.get("IdCandidate").getAsLong()).add("Settings", body.get("Settings"));
                return true;
            case "GetAutoresponderLegal": {
                JsonObject legal = data.file("configuration").getAsJsonObject("Legal");
                JsonArray texts = legal.getAsJsonArray(body.get("IdNewsletter").getAsString());
                return texts != null ? texts : legal.getAsJsonArray("Terms");
            }
            default:
                throw new ServiceException("Unknown method");
        }
    }
}
