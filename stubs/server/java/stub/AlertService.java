// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Alert.asmx: the user's saved searches and alerts, kept in alerts.json under "Searches" (IdAlert,
 * 0 for a search that is not an alert; IdStatus 2 active / 6 disabled; Find; LastCheck, the time of
 * the last check for new vacancies). Replies are AlertSearch objects whose Title, Subtitle and
 * Recent are computed from the vacancy catalogue.
 */
public final class AlertService implements Service {

    private static final int ACTIVE = 2;
    private static final int DISABLED = 6;

    private final Data data;
    private final VacancyService vacancies;

    public AlertService(Data data) {
        this.data = data;
        this.vacancies = new VacancyService(data);
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        List<JsonObject> result = new ArrayList<>();
        switch (method) {
            case "GetSearches":
                for (JsonElement entry : searches()) {
                    result.add(alertSearch(entry.getAsJsonObject()));
                }
                return list(result);
            case "GetAlerts":
                for (JsonElement entry : searches()) {
                    int status = entry.getAsJsonObject().get("IdStatus").getAsInt();
                    if (entry.getAsJsonObject().get("IdAlert").getAsLong() > 0 && (status == ACTIVE || status == DISABLED)) {
                        result.add(alertSearch(entry.getAsJsonObject()));
                    }
                }
                return list(result);
            case "Search":
                for (JsonElement find : body.getAsJsonArray("Finds")) {
                    JsonObject entry = entry(find.getAsJsonObject());
                    if (entry == null) {
                        entry = new JsonObject();
                        entry.addProperty("IdAlert", 0);
                        entry.addProperty("IdStatus", 0);
                        entry.add("Find", find);
                    }
                    result.add(alertSearch(entry));
                }
                return list(result);
            case "Create":
                JsonObject created = store(body.getAsJsonObject("Alert"), body.get("IdStatus").getAsInt());
                JsonObject reply = alertSearch(created);
                reply.add("Error", Records.error(0, "OK"));
                return reply;
            case "Insert":
                return Records.error(0, store(body.getAsJsonObject("Alert"), ACTIVE).get("IdAlert").getAsString());
            case "Update":
                JsonObject alert = body.getAsJsonObject("Alert");
                JsonObject stored = byId(alert.get("IdAlert").getAsLong());
                if (stored == null) {
                    return Records.error(1, "Alerta não encontrado.");
                }
                stored.add("IdStatus", alert.get("IdStatus"));
                return Records.error(0, "OK");
            case "Delete":
                for (JsonElement idAlert : body.getAsJsonArray("IdAlerts")) {
                    searches().remove(byId(idAlert.getAsLong()));
                }
                return Records.error(0, "OK");
            case "MostRecent":
                return mostRecent();
            case "Click":
                JsonObject click = new JsonObject();
                click.add("IdAlert", body.get("IdAlert"));
                click.add("IsEmail", body.get("IsEmail"));
                click.addProperty("InsertDate", VacancyService.now());
                data.file("alerts").getAsJsonArray("Clicks").add(click);
                return true;
            default:
                throw new ServiceException("Unknown method");
        }
    }

    /**
     * The active alerts with the vacancies published since their last check: Recent counts them,
     * Subtitle gives the newest one's title, and the Find's NotIdVacancy carries the search's other
     * vacancies, told of before, which the tapped notification's list leaves out. The check time moves to now.
     */
    private JsonObject mostRecent() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : searches()) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("IdAlert").getAsLong() > 0 && entry.get("IdStatus").getAsInt() == ACTIVE) {
                JsonObject alert = alertSearch(entry);
                List<JsonObject> recent = recent(entry);
                if (!recent.isEmpty()) {
                    JsonObject newest = recent.stream()
                            .max(Comparator.comparing(vacancy -> VacancyService.date(vacancy.get("InsertDate").getAsString()))).get();
                    JsonArray notIdVacancy = new JsonArray();
                    for (JsonObject vacancy : vacancies.search(entry.getAsJsonObject("Find"))) {
                        if (!recent.contains(vacancy)) {
                            notIdVacancy.add(vacancy.get("IdVacancy"));
                        }
                    }
                    alert.getAsJsonObject("Find").add("NotIdVacancy", notIdVacancy);
                    alert.add("Subtitle", newest.get("Title"));
                }
                entry.addProperty("LastCheck", VacancyService.now());
                result.add(alert);
            }
        }
        return list(result);
    }

    /**
     * Keeps an alert with the given status: the stored entry with the alert's IdAlert or, failing
     * that, with the same criteria, or a new entry; an entry that is not an alert yet gets a new IdAlert.
     */
    private JsonObject store(JsonObject alert, int idStatus) {
        JsonObject find = alert.getAsJsonObject("Find");
        JsonObject entry = alert.has("IdAlert") ? byId(alert.get("IdAlert").getAsLong()) : null;
        if (entry == null) {
            entry = entry(find);
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("IdAlert", 0);
            entry.add("Find", find);
            entry.addProperty("LastCheck", VacancyService.now());
            searches().add(entry);
        }
        if (entry.get("IdAlert").getAsLong() <= 0) {
            entry.addProperty("IdAlert", data.nextId());
        }
        entry.addProperty("IdStatus", idStatus);
        return entry;
    }

    /** The AlertSearch of a stored entry: IdAlert, IdStatus, Find, Title, Subtitle, Recent. */
    private JsonObject alertSearch(JsonObject entry) {
        JsonObject find = entry.getAsJsonObject("Find");
        JsonObject alert = new JsonObject();
        alert.add("IdAlert", entry.get("IdAlert"));
        alert.add("IdStatus", entry.get("IdStatus"));
        alert.add("Find", find.deepCopy());
        alert.addProperty("Title", title(find));
        alert.addProperty("Subtitle", subtitle(find));
        alert.addProperty("Recent", recent(entry).size());
        return alert;
    }

    /** The vacancies of the entry's search published after its LastCheck (all of them without one). */
    private List<JsonObject> recent(JsonObject entry) {
        List<JsonObject> recent = new ArrayList<>();
        LocalDateTime lastCheck = entry.has("LastCheck") ? VacancyService.date(entry.get("LastCheck").getAsString()) : LocalDateTime.MIN;
        for (JsonObject vacancy : vacancies.search(entry.getAsJsonObject("Find"))) {
            if (VacancyService.date(vacancy.get("InsertDate").getAsString()).isAfter(lastCheck)) {
                recent.add(vacancy);
            }
        }
        return recent;
    }

    /** What is searched: the keywords, else the first job's name, else the first category's name. */
    private String title(JsonObject find) {
        if (find.has("KeyWords") && !find.get("KeyWords").getAsString().isBlank()) {
            return find.get("KeyWords").getAsString();
        }
        String job = name(find, "IdJob", "Job");
        String category = name(find, "IdCategory1", "Category1");
        return !job.isEmpty() ? job : !category.isEmpty() ? category : "Todas as vagas";
    }

    /** Where it is searched: the first city, else the first state, else the whole country. */
    private String subtitle(JsonObject find) {
        String city = name(find, "IdLocation3", "Location3");
        String state = name(find, "IdLocation2", "Location2");
        return !city.isEmpty() ? city : !state.isEmpty() ? state : "Todo o Brasil";
    }

    /** The name a catalogue vacancy gives the Find's first id under the key ("" when none). */
    private String name(JsonObject find, String key, String nameField) {
        if (!find.has(key) || find.getAsJsonArray(key).isEmpty()) {
            return "";
        }
        long id = find.getAsJsonArray(key).get(0).getAsLong();
        for (JsonElement vacancy : data.file("vacancies").getAsJsonArray("Vacancies")) {
            if (vacancy.getAsJsonObject().get(key).getAsLong() == id) {
                return vacancy.getAsJsonObject().get(nameField).getAsString();
            }
        }
        return "";
    }

    private JsonArray searches() {
        return data.file("alerts").getAsJsonArray("Searches");
    }

    private JsonObject byId(long idAlert) {
        for (JsonElement entry : searches()) {
            if (idAlert > 0 && entry.getAsJsonObject().get("IdAlert").getAsLong() == idAlert) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stored entry searching the same criteria as the Find, or null. */
    private JsonObject entry(JsonObject find) {
        for (JsonElement entry : searches()) {
            if (criteria(entry.getAsJsonObject().getAsJsonObject("Find")).equals(criteria(find))) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** The Find without paging and without unset keys (0, "", false, empty arrays), for comparing. */
    private static JsonObject criteria(JsonObject find) {
        JsonObject criteria = new JsonObject();
        for (String key : find.keySet()) {
            JsonElement value = find.get(key);
            boolean unset = value.isJsonArray() ? value.getAsJsonArray().isEmpty()
                    : value.isJsonPrimitive() && (value.equals(new JsonPrimitive("")) || value.equals(new JsonPrimitive(false))
                    || value.getAsJsonPrimitive().isNumber() && value.getAsDouble() == 0);
            if (!unset && !key.equals("PageNumber") && !key.equals("PageSize")) {
                criteria.add(key, value);
            }
        }
        return criteria;
    }

    /** An AlertSearchList: the GenericList of the alerts plus Time, the moment of the reply. */
    private static JsonObject list(List<JsonObject> alerts) {
        JsonObject list = Records.page(alerts, 1, Math.max(alerts.size(), 1));
        list.addProperty("Time", System.currentTimeMillis());
        return list;
    }
}
