// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Courses.asmx (WSCourses): the course catalogue of courses.json under "Courses" and the leads
 * sent for them under "Leads".
 */
public final class CoursesService implements Service {

    private final Data data;

    public CoursesService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        switch (method) {
            case "Lead":
                return lead(body.getAsJsonObject("Lead"));
            case "Form":
                JsonObject form = course(body.get("IdCourse").getAsInt());
                if (form == null || form.get("IdCenter").getAsInt() != body.get("IdCenter").getAsInt()) {
                    throw new ServiceException("Course not found");
                }
                return form.getAsJsonArray("Form");
            case "Read":
                JsonObject course = course(body.get("IdCourse").getAsInt());
                if (course == null) {
                    throw new ServiceException("Course not found");
                }
                return course;
            case "List":
            case "ListAffinity":
                JsonObject find = body.getAsJsonObject("Find");
                List<JsonObject> courses = method.equals("List") ? list(find) : affinity(find);
                return Records.page(courses, VacancyService.integer(find, "PageNumber", 1), VacancyService.integer(find, "PageSize", 10));
            default:
                throw new ServiceException("Unknown method");
        }
    }

    /** Stores the lead with a new IdLead; the CourseResult carries the center's phone, a message and the course's redirect. */
    private JsonObject lead(JsonObject lead) {
        JsonObject course = course(VacancyService.integer(lead, "IdCourse", 0));
        JsonObject result = new JsonObject();
        if (course == null) {
            result.add("error", Records.error(1, "Curso não encontrado."));
            return result;
        }
        JsonObject stored = lead.deepCopy();
        stored.addProperty("IdLead", data.nextId());
        data.file("courses").getAsJsonArray("Leads").add(stored);
        result.add("error", Records.error(0, ""));
        result.add("Phone", course.get("Phone"));
        result.addProperty("Message", "Obrigado! A " + course.get("Center").getAsString() + " entrará em contato com você.");
        result.add("Redirect", course.get("Redirect"));
        return result;
    }

    /** The courses meeting every filter of the Find (IdCourse, Keywords, IdMethod, IdLocation2/3, IdCategory1/2, IdDegree, IdPromotionType). */
    private List<JsonObject> list(JsonObject find) {
        String keywords = find.has("Keywords") ? find.get("Keywords").getAsString() : "";
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : courses()) {
            JsonObject course = element.getAsJsonObject();
            if (matches(course, keywords) && in(find, "IdCourse", course) && in(find, "IdMethod", course)
                    && in(find, "IdLocation2", course) && in(find, "IdLocation3", course) && in(find, "IdCategory1", course)
                    && in(find, "IdCategory2", course) && in(find, "IdDegree", course) && in(find, "IdPromotionType", course)) {
                result.add(course);
            }
        }
        return result;
    }

    /**
     * The courses ordered by affinity with the profile or vacancy in the Find: one point for each
     * category or state of its experiences, studies, preferences and search that the course shares.
     * Keywords in the search keep only the courses that contain them.
     */
    private List<JsonObject> affinity(JsonObject find) {
        JsonObject search = find.has("Search") ? find.getAsJsonObject("Search") : new JsonObject();
        String keywords = search.has("Keywords") ? search.get("Keywords").getAsString() : "";
        List<JsonObject> items = new ArrayList<>();
        for (String key : new String[] {"Experiences", "Studies"}) {
            if (find.has(key)) {
                for (JsonElement item : find.getAsJsonArray(key)) {
                    items.add(item.getAsJsonObject());
                }
            }
        }
        if (find.has("Preferences")) {
            items.add(find.getAsJsonObject("Preferences"));
        }
        items.add(search);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : courses()) {
            JsonObject course = element.getAsJsonObject();
            if (matches(course, keywords)) {
                int score = 0;
                for (JsonObject item : items) {
                    for (String key : new String[] {"IdCategory1", "IdCategory2", "IdLocation2", "IdLocation3"}) {
                        score += shares(item.get(key), course.get(key).getAsLong()) ? 1 : 0;
                    }
                }
                JsonObject scored = course.deepCopy();
                scored.addProperty("Score", score);
                result.add(scored);
            }
        }
        result.sort(Comparator.comparingInt((JsonObject course) -> course.get("Score").getAsInt()).reversed());
        result.forEach(course -> course.remove("Score"));
        return result;
    }

    /** True when the value (a number or an array of numbers) holds the id, which must be > 0. */
    private static boolean shares(JsonElement value, long id) {
        if (value == null || value.isJsonNull() || id <= 0) {
            return false;
        }
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                if (element.getAsLong() == id) {
                    return true;
                }
            }
            return false;
        }
        return value.getAsLong() == id;
    }

    /** True when the Find has no such array (or an empty one) or it holds the course's value. */
    private static boolean in(JsonObject find, String key, JsonObject course) {
        JsonArray values = find.has(key) ? find.getAsJsonArray(key) : null;
        return values == null || values.isEmpty() || shares(values, course.get(key).getAsLong());
    }

    /** True when every word of the keywords is in the course's name, center or area. */
    private static boolean matches(JsonObject course, String keywords) {
        String text = (course.get("Name").getAsString() + " " + course.get("Center").getAsString() + " "
                + course.get("Category2").getAsString()).toLowerCase(Locale.ROOT);
        for (String word : keywords.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private JsonArray courses() {
        return data.file("courses").getAsJsonArray("Courses");
    }

    private JsonObject course(int idCourse) {
        for (JsonElement course : courses()) {
            if (course.getAsJsonObject().get("IdCourse").getAsInt() == idCourse) {
                return course.getAsJsonObject();
            }
        }
        return null;
    }
}
