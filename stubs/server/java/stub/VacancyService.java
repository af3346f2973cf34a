// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Vacancy.asmx: the vacancy catalogue of vacancies.json (List, ListSimilars, Read). */
public final class VacancyService implements Service {

    /** The format of the dates the app parses ("dd/MM/yyyy HH:mm"). */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private final Data data;

    public VacancyService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        switch (method) {
            case "List":
            case "ListSimilars":
                JsonObject find = body.has("Find") ? body.getAsJsonObject("Find") : new JsonObject();
                return Records.page(search(find), integer(find, "PageNumber", 1), integer(find, "PageSize", 10));
            case "Read":
                JsonObject vacancy = vacancy(body.get("IdVacancy").getAsLong());
                if (vacancy == null) {
                    throw new ServiceException("Vacancy not found");
                }
                return rated(data, vacancy.deepCopy());
            default:
                throw new ServiceException("Unknown method");
        }
    }

    /** The vacancy with that id, or null. */
    JsonObject vacancy(long idVacancy) {
        for (JsonElement vacancy : data.file("vacancies").getAsJsonArray("Vacancies")) {
            if (vacancy.getAsJsonObject().get("IdVacancy").getAsLong() == idVacancy) {
                return vacancy.getAsJsonObject();
            }
        }
        return null;
    }

    /** The vacancy with its company's CompanyEvaluation, the average of the company's comments. */
    static JsonObject rated(Data data, JsonObject vacancy) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement comment : data.file("companies").getAsJsonArray("Comments")) {
            if (comment.getAsJsonObject().get("IdCompany").getAsLong() == vacancy.get("IdCompany").getAsLong()) {
                comments.add(comment.getAsJsonObject());
            }
        }
        vacancy.add("CompanyEvaluation", CompanyService.evaluation(comments));
        return vacancy;
    }

    /** The killer questions of a vacancy (an empty array when it has none). */
    JsonArray killers(long idVacancy) {
        JsonArray killers = data.file("vacancies").getAsJsonObject("Killers").getAsJsonArray(String.valueOf(idVacancy));
        return killers == null ? new JsonArray() : killers;
    }

    /**
     * Copies of the vacancies that meet a Find (Vacancies.Find keys), in the Find's order. A Find
     * with a position (not 0 and not 999) fills each copy's Distance in km; Radius > 0 limits it.
     */
    List<JsonObject> search(JsonObject find) {
        String keywords = find.has("KeyWords") ? find.get("KeyWords").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        // A search by a web address (Url) takes the words of its list path: /vagas-de-vendedor searches "vendedor".
        if (keywords.isEmpty() && find.has("Url") && !find.get("Url").getAsString().isEmpty()) {
            String path = java.net.URI.create(find.get("Url").getAsString()).getPath();
            keywords = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT).replaceFirst("^vagas(-de)?", "").replace('-', ' ').trim();
        }
        double latitude = find.has("Latitude") ? find.get("Latitude").getAsDouble() : 0;
        double longitude = find.has("Longitude") ? find.get("Longitude").getAsDouble() : 0;
        boolean located = latitude != 0 && latitude != 999 && longitude != 0 && longitude != 999;
        int radius = integer(find, "Radius", 0);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : data.file("vacancies").getAsJsonArray("Vacancies")) {
            JsonObject vacancy = rated(data, element.getAsJsonObject().deepCopy());
            String text = (vacancy.get("Title").getAsString() + " " + vacancy.get("Job").getAsString() + " "
                    + vacancy.get("Company").getAsString()).toLowerCase(Locale.ROOT);
            boolean found = true;
            for (String word : keywords.split("\\s+")) {
                found &= text.contains(word);
            }
            found &= in(find, "IdJob", vacancy, "IdJob") && in(find, "IdJobSynonim", vacancy, "IdJob")
                    && in(find, "IdCategory1", vacancy, "IdCategory1") && in(find, "IdCategory2", vacancy, "IdCategory2")
                    && in(find, "IdLocation2", vacancy, "IdLocation2") && in(find, "IdLocation3", vacancy, "IdLocation3")
                    && in(find, "IdWorkMethod", vacancy, "IdWorkMethod") && in(find, "IdCompany", vacancy, "IdCompany")
                    && in(find, "IdVacancy", vacancy, "IdVacancy");
            if (find.has("NotIdVacancy") && contains(find.getAsJsonArray("NotIdVacancy"), vacancy.get("IdVacancy").getAsLong())) {
                found = false;
            }
            if (found && located) {
                double distance = distance(latitude, longitude, vacancy.get("Latitude").getAsDouble(), vacancy.get("Longitude").getAsDouble());
                vacancy.addProperty("Distance", Math.round(distance * 10) / 10.0);
                found = radius <= 0 || distance <= radius;
            }
            if (found) {
                result.add(vacancy);
            }
        }
        int order = integer(find, "IdOrder", 1);
        if (order == 2) {
            result.sort(Comparator.comparing((JsonObject vacancy) -> date(vacancy.get("InsertDate").getAsString())).reversed());
        } else if (order == 3 && located) {
            result.sort(Comparator.comparingDouble(vacancy -> vacancy.get("Distance").getAsDouble()));
        }
        return result;
    }

    /** True when the Find has no such array (or an empty one) or the array holds the vacancy's value. */
    private static boolean in(JsonObject find, String key, JsonObject vacancy, String field) {
        return Records.allows(find, key, vacancy.get(field).getAsLong());
    }

    private static boolean contains(JsonArray values, long value) {
        for (JsonElement element : values) {
            if (element.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in km. */
    static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.pow(Math.sin(dLongitude / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // --------------------------------------------------------------------------------
    //  HELPERS SHARED BY THE SERVICES OF THIS PACKAGE
    // --------------------------------------------------------------------------------

    /** The int under the key, or the default when it is absent. */
    static int integer(JsonObject object, String key, int otherwise) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : otherwise;
    }

    static LocalDateTime date(String text) {
        return LocalDateTime.parse(text, DATE);
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }
}
