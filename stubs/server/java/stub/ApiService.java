// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The REST API: the OAuth password grant (/oauth/token) and the /v1/... calls, computed from
 * vacancies.json, companies.json, dictionaries.json, messages.json and candidates.json.
 */
public final class ApiService {

    /** IdWorkMethod of the home-office vacancies, and the list block type that marks them. */
    private static final int HOME_OFFICE = 2;
    /** Dictionary ids of dictionaries.json (the app's Enums.Dictionaries). */
    private static final String CATEGORY1 = "0";
    private static final String CONTRACT_WORK_TYPE = "8";
    private static final String DEFICIENCY1 = "9";
    private static final String LOCATION2 = "22";
    private static final String LOCATION3 = "23";
    private static final String WORKING_HOURS = "40";
    private static final String RENOVATION_DATE_RANGE = "55";
    private static final String SALARY_RANGE_VACANCY = "145";
    private static final String JOB = "156";
    private static final String WORK_METHOD = "228";
    /** How many items a suggest list holds at most. */
    private static final int SUGGESTIONS = 5;

    private final Data data;
    /** Access token -> IdCandidate. */
    private final Map<String, Long> tokens = new HashMap<>();
    /** The received events (vacancy-match, vacancy-visualization). */
    private final JsonArray events = new JsonArray();

    /** The received vacancy complaints. */
    private final JsonArray complaints = new JsonArray();

    public ApiService(Data data) {
        this.data = data;
    }

    /** A reply with an error status and {"error": code}. */
    private static final class Failure extends Exception {
        private final int status;

        Failure(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            JsonElement reply;
            synchronized (data) {
                if (path.endsWith("/oauth/token")) {
                    reply = token(form(body));
                } else {
                    JsonObject candidate = authorization != null && authorization.startsWith("Bearer ")
                            ? signedIn(authorization.substring("Bearer ".length()).trim()) : null;
                    JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                    reply = route(exchange.getRequestMethod(), path.substring(path.indexOf("/v1/") + "/v1/".length()), query, request, candidate);
                }
            }
            Server.send(exchange, reply == null ? 204 : 200, reply == null ? "" : reply.toString());
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("error", failure.getMessage());
            Server.send(exchange, failure.status, error.toString());
        }
    }

    /** Decodes an application/x-www-form-urlencoded text (a body or a query). */
    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** The password grant: a new token for the candidate whose email and password match. */
    private JsonObject token(Map<String, String> form) throws Failure {
        if (!"password".equals(form.get("grant_type"))) {
            throw new Failure(400, "unsupported_grant_type");
        }
        JsonObject candidate = CandidateService.byEmail(data, form.getOrDefault("username", ""));
        if (candidate == null || !candidate.get("Password").getAsString().equals(form.get("password"))) {
            throw new Failure(400, "invalid_grant");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, candidate.get("IdCandidate").getAsLong());
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "bearer");
        // Tokens here never expire and stay valid while the stub runs, though under OAuth 2.0
        // expires_in gives the token's lifetime in seconds.
        reply.addProperty("expires_in", 3600);
        return reply;
    }

    /** The candidate of a bearer token; an unknown token (or a deleted account) is refused. */
    private JsonObject signedIn(String token) throws Failure {
        Long idCandidate = tokens.get(token);
        JsonObject candidate = idCandidate != null ? CandidateService.candidate(data, idCandidate) : null;
        if (candidate == null) {
            throw new Failure(401, "invalid_token");
        }
        return candidate;
    }

    private JsonElement route(String method, String route, Map<String, String> query, JsonObject body, JsonObject candidate) throws Failure {
        String[] parts = route.split("/");
        String text = query.getOrDefault("text", "").trim();
        switch (method + " " + route) {
            case "GET candidates/lite":
                if (candidate == null) {
                    throw new Failure(401, "invalid_token");
                }
                return lite(candidate);
            case "POST vacancies":
                return list(body);
            case "POST vacancies/suggested":
                return suggested(body);
            case "POST vacancies/filters":
                return facets(body);
            case "GET vacancies/suggest":
                return vacancySuggest(text);
            case "GET companies/most-popular":
                return mostPopular();
            case "GET companies/brands":
                return brands();
            case "GET companies/suggest":
                return companySuggest(text);
            case "POST companies/search":
                return companySearch(body);
            case "GET salaries":
                return salaries();
            case "GET salaries/suggest":
                return salarySuggest(text);
            case "POST events/vacancy-match":
            case "POST events/vacancy-visualization":
                body.addProperty("event", parts[1]);
                events.add(body);
                return null;
            default:
                break;
        }
        if ("POST".equals(method) && parts.length == 3 && "vacancies".equals(parts[0]) && "complaints".equals(parts[2])) {
            if (candidate == null) {
                throw new Failure(401, "invalid_token");
            }
            if (vacancy(Long.parseLong(parts[1])) == null) {
                throw new Failure(404, "not_found");
            }
            if (number(body, "idReason") <= 0) {
                throw new Failure(400, "invalid_reason");
            }
            body.addProperty("idCandidate", number(candidate, "IdCandidate"));
            complaints.add(body);
            return null;
        }
        if ("GET".equals(method) && parts.length >= 2 && parts.length <= 3 && "vacancies".equals(parts[0]) && parts[1].matches("\\d+")) {
            JsonObject vacancy = vacancy(Long.parseLong(parts[1]));
            if (vacancy == null) {
                throw new Failure(404, "not_found");
            }
            if (parts.length == 2) {
                return detail(vacancy);
            } else if ("company".equals(parts[2])) {
                return company(vacancy);
            } else if ("comparative".equals(parts[2])) {
                return comparative(vacancy, candidate);
            }
        }
        throw new Failure(404, "not_found");
    }

    /* Data access */

    private static String text(JsonObject object, String key) {
        return Records.text(object, key);
    }

    private static long number(JsonObject object, String key) {
        return Records.number(object, key, 0);
    }

    private static boolean flag(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsBoolean();
    }

    private static List<JsonObject> records(JsonObject file, String key) {
        List<JsonObject> records = new ArrayList<>();
        if (file.has(key)) {
            for (JsonElement element : file.getAsJsonArray(key)) {
                records.add(element.getAsJsonObject());
            }
        }
        return records;
    }

    private static JsonObject find(List<JsonObject> records, String key, long value) {
        for (JsonObject record : records) {
            if (number(record, key) == value) {
                return record;
            }
        }
        return null;
    }

    private List<JsonObject> vacancies() {
        return records(data.file("vacancies"), "Vacancies");
    }

    private JsonObject vacancy(long idVacancy) {
        return find(vacancies(), "IdVacancy", idVacancy);
    }

    private List<JsonObject> companies() {
        return records(data.file("companies"), "Companies");
    }

    /** The company's records of one list of companies.json. */
    private List<JsonObject> of(String key, long idCompany) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : records(data.file("companies"), key)) {
            if (number(record, "IdCompany") == idCompany) {
                records.add(record);
            }
        }
        return records;
    }

    /** The items {Value, Text, Parent} of a dictionary of dictionaries.json. */
    private List<JsonObject> dictionary(String idDictionary) {
        return records(data.file("dictionaries"), idDictionary);
    }

    private String dictionaryText(String idDictionary, long value) {
        return text(find(dictionary(idDictionary), "Value", value), "Text");
    }

    /** The joined lines of a vacancy text block {"Content": [...]}. */
    private static String content(JsonObject vacancy, String key) {
        return String.join("\n", lines(vacancy, key));
    }

    private static List<String> lines(JsonObject vacancy, String key) {
        List<String> lines = new ArrayList<>();
        if (vacancy.has(key)) {
            for (JsonElement line : vacancy.getAsJsonObject(key).getAsJsonArray("Content")) {
                lines.add(line.getAsString());
            }
        }
        return lines;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    /** A stored date "dd/MM/yyyy HH:mm" as ISO 8601 in UTC. */
    private static String iso(String date) {
        return VacancyService.date(date).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "Z";
    }

    private static LocalDateTime date(JsonObject vacancy) {
        return VacancyService.date(text(vacancy, "InsertDate"));
    }

    /** The average rating of the company's comments (0 without comments). */
    private float evaluationsAvg(long idCompany) {
        return CompanyService.evaluation(of("Comments", idCompany)).get("Average").getAsFloat();
    }

    private long idCompanyEvaluation(long idCompany) {
        return number(find(companies(), "IdCompany", idCompany), "IdCompanyEvaluation");
    }

    /** How many candidates applied to the vacancy (its applications in messages.json). */
    private int totalMatches(long idVacancy) {
        return MatchService.applications(data, idVacancy).size();
    }

    private JsonArray killerQuestions(long idVacancy) {
        JsonArray questions = new JsonArray();
        JsonObject killers = data.file("vacancies").getAsJsonObject("Killers");
        if (killers != null && killers.has(String.valueOf(idVacancy))) {
            for (JsonElement element : killers.getAsJsonArray(String.valueOf(idVacancy))) {
                JsonObject stored = element.getAsJsonObject();
                JsonObject question = new JsonObject();
                question.add("idKillerQuestion", stored.get("IdKillerQuestion"));
                question.add("idKillerQuestionType", stored.get("IdKillerQuestionType"));
                question.add("question", stored.get("Question"));
                JsonArray answers = new JsonArray();
                for (JsonElement storedAnswer : stored.getAsJsonArray("Answers")) {
                    JsonObject answer = new JsonObject();
                    answer.add("idKillerAnswer", storedAnswer.getAsJsonObject().get("IdAnswer"));
                    answer.add("answer", storedAnswer.getAsJsonObject().get("Answer"));
                    answers.add(answer);
                }
                question.add("killerAnswers", answers);
                questions.add(question);
            }
        }
        return questions;
    }

    /* Vacancies */

    /** A VacancyListItem of a stored vacancy. */
    private JsonObject item(JsonObject vacancy) {
        long idVacancy = number(vacancy, "IdVacancy");
        long idCompany = number(vacancy, "IdCompany");
        JsonObject item = new JsonObject();
        item.addProperty("idVacancy", idVacancy);
        item.addProperty("title", text(vacancy, "Title"));
        item.addProperty("company", text(vacancy, "Company"));
        item.addProperty("idCompany", idCompany);
        item.addProperty("description", content(vacancy, "Descriptions"));
        item.addProperty("workMethod", text(vacancy, "WorkMethod"));
        item.addProperty("idWorkMethod", number(vacancy, "IdWorkMethod"));
        item.addProperty("homeOffice", false);
        item.addProperty("idCompanyEvaluation", idCompanyEvaluation(idCompany));
        item.addProperty("companyHidden", flag(vacancy, "CompanyHidden"));
        item.addProperty("renovated", flag(vacancy, "Renovated"));
        item.addProperty("deficiencyRequired", flag(vacancy, "Deficiency"));
        item.addProperty("advisorEnabled", flag(data.file("configuration").getAsJsonObject("Configuration"), "Advisor"));
        item.addProperty("evaluationsAvg", evaluationsAvg(idCompany));
        item.addProperty("publishedDate", iso(text(vacancy, "GridDate")));
        item.addProperty("insertDate", iso(text(vacancy, "InsertDate")));
        item.add("latitude", vacancy.get("Latitude"));
        item.add("longitude", vacancy.get("Longitude"));
        item.addProperty("hasVideoInterview", false);
        item.addProperty("hasKillerQuestions", killerQuestions(idVacancy).size() > 0);
        item.add("idLocation2", vacancy.get("IdLocation2"));
        item.addProperty("location3", text(vacancy, "Location3"));
        item.addProperty("urgentHiring", flag(vacancy, "UrgentHiring") ? 1 : 0);
        item.addProperty("isPaid", false);
        item.addProperty("isLimited", false);
        item.addProperty("totalMatches", totalMatches(idVacancy));
        item.addProperty("idBlockVacancyType", number(vacancy, "IdWorkMethod") == HOME_OFFICE ? HOME_OFFICE : 1);
        return item;
    }

    /** Lower case without accents, to compare typed text with names ("sao" finds "São"). */
    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static boolean containsText(JsonObject vacancy, String keywords) {
        String text = fold(text(vacancy, "Title") + " " + text(vacancy, "Job") + " " + text(vacancy, "Company"));
        for (String word : fold(keywords).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Kilometres between a vacancy and a point {latitude, longitude}. */
    private static double distance(JsonObject vacancy, JsonObject point) {
        return VacancyService.distance(vacancy.get("Latitude").getAsDouble(), vacancy.get("Longitude").getAsDouble(),
                point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble());
    }

    /** The vacancies a VacancyFilter selects, in its order (1 relevance, 2 recent, 3 distance). */
    private List<JsonObject> filter(JsonObject filter) {
        JsonObject point = filter.has("distance") ? filter.getAsJsonObject("distance") : null;
        String keywords = text(filter, "keywords").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject vacancy : vacancies()) {
            if ((keywords.isEmpty() || containsText(vacancy, keywords))
                    && Records.allows(filter, "idJobList", number(vacancy, "IdJob"))
                    && Records.allows(filter, "idCategory1List", number(vacancy, "IdCategory1"))
                    && Records.allows(filter, "idCategory2List", number(vacancy, "IdCategory2"))
                    && Records.allows(filter, "idLocation2List", number(vacancy, "IdLocation2"))
                    && Records.allows(filter, "idLocation3List", number(vacancy, "IdLocation3"))
                    && Records.allows(filter, "idWorkMethodList", number(vacancy, "IdWorkMethod"))
                    && Records.allows(filter, "idManagerialLevelList", number(vacancy, "IdManagerialLevel"))
                    && Records.allows(filter, "idSalaryRangeList", number(vacancy, "IdSalaryRange"))
                    && Records.allows(filter, "idContractWorkTypeList", number(vacancy, "IdContractWorkType"))
                    && Records.allows(filter, "idWorkingHourList", number(vacancy, "IdWorkingHours"))
                    && Records.allows(filter, "idDeficiency1List", flag(vacancy, "Deficiency") ? 1 : 0)
                    && (point == null || number(point, "radius") <= 0 || distance(vacancy, point) <= number(point, "radius"))) {
                found.add(vacancy);
            }
        }
        long order = filter.has("order") ? number(filter, "order") : 1;
        if (order == 2) {
            found.sort(Comparator.comparing(ApiService::date).reversed());
        } else if (order == 3 && point != null) {
            found.sort(Comparator.comparingDouble(vacancy -> distance(vacancy, point)));
        }
        return found;
    }

    /** A VacancyList: one page (pageNumber, pageSize) of the vacancies, with the search text. */
    private JsonObject page(List<JsonObject> vacancies, JsonObject request, String search) {
        int pageNumber = request.has("pageNumber") ? (int) number(request, "pageNumber") : 1;
        int pageSize = request.has("pageSize") ? (int) number(request, "pageSize") : 10;
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (pageNumber - 1) * pageSize); i < Math.min(vacancies.size(), pageNumber * pageSize); i++) {
            items.add(item(vacancies.get(i)));
        }
        JsonObject list = new JsonObject();
        list.addProperty("search", search);
        list.add("data", items);
        return list;
    }

    private JsonObject list(JsonObject filter) {
        String search = text(filter, "keywords").trim();
        if (filter.has("idLocation3List") && filter.getAsJsonArray("idLocation3List").size() == 1) {
            search = (search + " em " + dictionaryText(LOCATION3, filter.getAsJsonArray("idLocation3List").get(0).getAsLong())).trim();
        } else if (filter.has("idLocation2List") && filter.getAsJsonArray("idLocation2List").size() == 1) {
            search = (search + " em " + dictionaryText(LOCATION2, filter.getAsJsonArray("idLocation2List").get(0).getAsLong())).trim();
        }
        return page(filter(filter), filter, search);
    }

    /** Vacancies for a candidate profile: not applied to nor dropped, related to the last job or categories, in the candidate's states first. */
    private JsonObject suggested(JsonObject profile) {
        List<Long> categories = new ArrayList<>();
        List<Long> jobs = new ArrayList<>();
        categories.add(number(profile, "idCategory1Last"));
        for (String key : new String[] {"experiences", "categoryPreferences"}) {
            for (JsonObject record : records(profile, key)) {
                categories.add(number(record, "idCategory1"));
                jobs.add(number(record, "idJob"));
            }
        }
        String lastJob = text(profile, "lastJob").trim().toLowerCase(Locale.ROOT);
        List<Long> states = new ArrayList<>();
        states.add(number(profile, "idLocation2"));
        if (profile.has("idLocation2PreferenceList")) {
            profile.getAsJsonArray("idLocation2PreferenceList").forEach(id -> states.add(id.getAsLong()));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject vacancy : vacancies()) {
            boolean applied = profile.has("idVacancyMatchesList") && profile.getAsJsonArray("idVacancyMatchesList").contains(vacancy.get("IdVacancy"));
            boolean dropped = profile.has("idVacancyDropOffList") && profile.getAsJsonArray("idVacancyDropOffList").contains(vacancy.get("IdVacancy"));
            boolean related = categories.contains(number(vacancy, "IdCategory1")) || jobs.contains(number(vacancy, "IdJob"))
                    || (!lastJob.isEmpty() && text(vacancy, "Title").toLowerCase(Locale.ROOT).contains(lastJob));
            if (!applied && !dropped && related) {
                found.add(vacancy);
            }
        }
        found.sort(Comparator.comparingInt(vacancy -> states.contains(number(vacancy, "IdLocation2")) ? 0 : 1));
        return page(found, profile, text(profile, "lastJob").trim());
    }

    /** A VacancyDetail of a stored vacancy, with its company's profile and similar vacancies. */
    private JsonObject detail(JsonObject vacancy) {
        long idVacancy = number(vacancy, "IdVacancy");
        long idCompany = number(vacancy, "IdCompany");
        JsonObject company = find(companies(), "IdCompany", idCompany);
        JsonObject item = item(vacancy);
        JsonObject detail = new JsonObject();
        for (String key : new String[] {"idVacancy", "idCompany", "title", "company", "companyHidden", "urgentHiring", "evaluationsAvg",
                "insertDate", "publishedDate", "workMethod", "idCompanyEvaluation", "idWorkMethod", "idLocation2", "latitude", "longitude",
                "deficiencyRequired", "advisorEnabled", "description"}) {
            detail.add(key, item.get(key));
        }
        detail.addProperty("companyLocation2", text(company, "Location3"));
        detail.addProperty("companySector", text(company, "Sector"));
        detail.addProperty("companySize", text(company, "Employees"));
        detail.addProperty("companyDescription", content(vacancy, "CompanyDescription"));
        detail.addProperty("brandLogo", text(company, "LogoUrl"));
        detail.addProperty("category", text(vacancy, "Category1"));
        detail.addProperty("category1", text(vacancy, "Category1"));
        detail.addProperty("category2", text(vacancy, "Category2"));
        detail.addProperty("isRated", item.get("evaluationsAvg").getAsFloat() > 0);
        detail.addProperty("job", text(vacancy, "Job"));
        detail.addProperty("location3", text(vacancy, "Location3"));
        detail.addProperty("managerialLevel", text(vacancy, "ManagerialLevel"));
        detail.addProperty("salary", text(vacancy, "SalaryRange"));
        detail.addProperty("salaryType", "");
        detail.addProperty("url", text(vacancy, "Url"));
        detail.addProperty("workingHours", text(vacancy, "WorkingHour"));
        detail.addProperty("idJob", number(vacancy, "IdJob"));
        detail.addProperty("idLocation1", 0);
        detail.addProperty("idLocation3", number(vacancy, "IdLocation3"));
        detail.addProperty("idLocation3Required", false);
        detail.addProperty("idCategory1", number(vacancy, "IdCategory1"));
        detail.addProperty("idCategory2", number(vacancy, "IdCategory2"));
        detail.addProperty("hideSalary", !text(vacancy, "SalaryRange").startsWith("R$"));
        detail.addProperty("numberVacancies", 1);
        detail.addProperty("contractWorkType", text(vacancy, "ContractWorkType"));
        detail.addProperty("contractWorkTypeAndWorkingHours", text(vacancy, "ContractWorkType") + " - " + text(vacancy, "WorkingHour"));
        detail.add("killerQuestions", killerQuestions(idVacancy));
        detail.add("requirements", strings(lines(vacancy, "Requirements")));
        detail.add("benefits", strings(lines(vacancy, "Benefits")));
        for (String key : new String[] {"desired", "skills", "deficiencies", "studies", "knowledges", "languages", "licenses", "vehicles"}) {
            detail.add(key, new JsonArray());
        }
        JsonArray similars = new JsonArray();
        for (JsonObject other : vacancies()) {
            if (number(other, "IdJob") == number(vacancy, "IdJob") && number(other, "IdVacancy") != idVacancy) {
                similars.add(item(other));
            }
        }
        detail.add("similars", similars);
        return detail;
    }

    /** The VacancyCompany of a vacancy: its company's profile, salary reports, ratings, interviews and benefits. */
    private JsonObject company(JsonObject vacancy) throws Failure {
        long idCompany = number(vacancy, "IdCompany");
        JsonObject company = find(companies(), "IdCompany", idCompany);
        if (company == null) {
            throw new Failure(404, "not_found");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("idCompany", idCompany);
        reply.addProperty("company", text(company, "Name"));
        List<String> descriptions = new ArrayList<>();
        if (company.has("Descriptions")) {
            company.getAsJsonArray("Descriptions").forEach(line -> descriptions.add(line.getAsString()));
        }
        reply.addProperty("description", String.join("\n", descriptions));
        reply.addProperty("location2", text(company, "Location3"));
        reply.addProperty("size", text(company, "Employees"));
        reply.addProperty("sector", text(company, "Sector"));
        reply.addProperty("urlSite", text(company, "Url"));
        reply.addProperty("urlZaltaFen", "https://mobile.example/empresas/" + text(company, "UrlSemantic"));

        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject report : of("Salaries", idCompany)) {
            if (number(report, "IdJob") == number(vacancy, "IdJob")) {
                reports.add(report);
            }
        }
        JsonObject salaries = new JsonObject();
        salaries.addProperty("count", reports.size());
        salaries.addProperty("total", of("Salaries", idCompany).size());
        salaries.addProperty("reportDate", iso(text(vacancy, "InsertDate")));
        JsonArray items = new JsonArray();
        if (!reports.isEmpty()) {
            JsonObject range = new JsonObject();
            range.addProperty("valueMin", reports.stream().mapToDouble(report -> report.get("Salary").getAsDouble()).min().getAsDouble());
            range.addProperty("valueMax", reports.stream().mapToDouble(report -> report.get("Salary").getAsDouble()).max().getAsDouble());
            range.addProperty("count", reports.size());
            items.add(range);
        }
        salaries.add("items", items);
        reply.add("salaries", salaries);
        JsonObject evaluations = counted(of("Comments", idCompany), "Title", "title", "Positive", "description", "Date", "insertDate", "Average", "average");
        evaluations.addProperty("average", evaluationsAvg(idCompany));
        reply.add("evaluations", evaluations);
        JsonObject interviews = counted(of("Interviews", idCompany), "Job", "job", "Description", "description", "Date", "insertDate");
        long positive = of("Interviews", idCompany).stream().filter(interview -> number(interview, "Average") >= 4).count();
        interviews.addProperty("positive", of("Interviews", idCompany).isEmpty() ? 0 : 100 * positive / of("Interviews", idCompany).size());
        reply.add("interviews", interviews);
        reply.add("benefits", counted(of("Benefits", idCompany), "Benefit", "name").getAsJsonArray("items"));
        return reply;
    }

    /** {count, items}: the records with their stored keys renamed (pairs of stored key, reply key). */
    private static JsonObject counted(List<JsonObject> records, String... keys) {
        JsonObject counted = new JsonObject();
        counted.addProperty("count", records.size());
        JsonArray items = new JsonArray();
        for (JsonObject record : records) {
            JsonObject item = new JsonObject();
            for (int i = 0; i < keys.length; i += 2) {
                item.add(keys[i + 1], record.get(keys[i]));
            }
            items.add(item);
        }
        counted.add("items", items);
        return counted;
    }

    /** How the candidate (from the token) compares with the vacancy's applicants. */
    private JsonObject comparative(JsonObject vacancy, JsonObject candidate) {
        String vacancyText = (text(vacancy, "Title") + " " + content(vacancy, "Descriptions") + " " + content(vacancy, "Requirements")).toLowerCase(Locale.ROOT);
        JsonArray skills = new JsonArray();
        if (candidate != null) {
            for (JsonObject stored : records(candidate, "Skills")) {
                JsonObject skill = new JsonObject();
                skill.addProperty("name", text(stored, "SkillName"));
                skill.addProperty("hasCandidate", true);
                skill.addProperty("hasMatches", vacancyText.contains(text(stored, "SkillName").toLowerCase(Locale.ROOT)));
                skills.add(skill);
            }
        }
        JsonArray statistics = new JsonArray();
        for (JsonElement element : MatchService.statistics(data, number(vacancy, "IdVacancy"))) {
            JsonObject stored = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("percentage", stored.get("Value").getAsFloat());
            item.add("value", stored.get("Id"));
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject statistic = new JsonObject();
            statistic.add("items", items);
            statistics.add(statistic);
        }
        JsonObject comparative = new JsonObject();
        comparative.addProperty("affinity", candidate == null ? 0 : affinity(vacancy, candidate));
        List<JsonObject> applications = MatchService.applications(data, number(vacancy, "IdVacancy"));
        int candidates = applications.size();
        int sum = 0;
        for (JsonObject application : applications) {
            sum += affinity(vacancy, application);
        }
        comparative.addProperty("averageAffinity", candidates > 0 ? sum / candidates : 0);
        comparative.addProperty("totalCandidates", candidates);
        comparative.add("skills", skills);
        comparative.add("statistics", statistics);
        return comparative;
    }

    /** The affinity of a CV (IdLocation2, Job, Experiences' IdCategory1) with the vacancy, in percent. */
    private static int affinity(JsonObject vacancy, JsonObject cv) {
        int affinity = number(cv, "IdLocation2") == number(vacancy, "IdLocation2") ? 30 : 0;
        affinity += text(vacancy, "Title").toLowerCase(Locale.ROOT).contains(text(cv, "Job").toLowerCase(Locale.ROOT)) ? 40 : 0;
        for (JsonObject experience : records(cv, "Experiences")) {
            if (number(experience, "IdCategory1") == number(vacancy, "IdCategory1")) {
                return affinity + 30;
            }
        }
        return affinity;
    }

    /** A FacetList: how many vacancies the filter selects and, per facet, the single value chosen. */
    private JsonObject facets(JsonObject filter) {
        Object[][] facets = {{0, null, null}, {2, "idCategory1List", CATEGORY1}, {4, "idLocation2List", LOCATION2},
                {5, "idLocation3List", LOCATION3}, {6, "idSalaryRangeList", SALARY_RANGE_VACANCY}, {7, "idContractWorkTypeList", CONTRACT_WORK_TYPE},
                {8, "idDeficiency1List", DEFICIENCY1}, {9, "idWorkingHourList", WORKING_HOURS}, {10, "idRenovationDateRangeList", RENOVATION_DATE_RANGE},
                {11, "idWorkMethodList", WORK_METHOD}};
        JsonArray list = new JsonArray();
        for (Object[] facet : facets) {
            JsonObject item = new JsonObject();
            item.addProperty("id", (int) facet[0]);
            JsonObject selected = null;
            if (facet[1] == null) {
                if (filter.has("distance") && number(filter.getAsJsonObject("distance"), "radius") > 0) {
                    selected = suggestion(number(filter.getAsJsonObject("distance"), "radius"), number(filter.getAsJsonObject("distance"), "radius") + " km");
                }
            } else if (filter.has((String) facet[1]) && filter.getAsJsonArray((String) facet[1]).size() == 1) {
                long value = filter.getAsJsonArray((String) facet[1]).get(0).getAsLong();
                selected = suggestion(value, dictionaryText((String) facet[2], value));
            }
            if (selected != null) {
                item.add("selected", selected);
            }
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", filter(filter).size());
        reply.add("facets", list);
        return reply;
    }

    /* Suggestions */

    private static JsonObject suggestion(long id, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("text", text);
        return item;
    }

    /** The first items whose text contains the typed text, as SuggestItem {id, text}. */
    private static JsonArray suggestions(List<JsonObject> records, String idKey, String textKey, String text) {
        Map<Long, String> found = new LinkedHashMap<>();
        for (JsonObject record : records) {
            String name = text(record, textKey);
            if (found.size() < SUGGESTIONS && !text.isEmpty() && fold(name).contains(fold(text))) {
                found.putIfAbsent(number(record, idKey), name);
            }
        }
        JsonArray items = new JsonArray();
        found.forEach((id, name) -> items.add(suggestion(id, name)));
        return items;
    }

    private JsonObject vacancySuggest(String text) {
        JsonObject reply = new JsonObject();
        reply.add("jobs", suggestions(dictionary(JOB), "Value", "Text", text));
        reply.add("companies", suggestions(companies(), "IdCompany", "Name", text));
        reply.add("locations2", suggestions(dictionary(LOCATION2), "Value", "Text", text));
        reply.add("locations3", suggestions(dictionary(LOCATION3), "Value", "Text", text));
        return reply;
    }

    private JsonObject companySuggest(String text) {
        List<JsonObject> sectors = new ArrayList<>();
        sectors().forEach((sector, id) -> sectors.add(suggestion(id, sector)));
        JsonObject reply = new JsonObject();
        reply.add("brands", suggestions(companies(), "IdCompanyEvaluation", "Name", text));
        reply.add("locations", suggestions(dictionary(LOCATION2), "Value", "Text", text));
        reply.add("sectors", suggestions(sectors, "id", "text", text));
        return reply;
    }

    private JsonObject salarySuggest(String text) {
        JsonObject reply = new JsonObject();
        reply.add("brands", suggestions(companies(), "IdCompanyEvaluation", "Name", text));
        reply.add("jobs", suggestions(dictionary(JOB), "Value", "Text", text));
        return reply;
    }

    /* Companies and salaries */

    /** A Brand: the company with its comments' average and count, and 1 follower when the user follows it. */
    private JsonObject brand(JsonObject company) {
        long idCompany = number(company, "IdCompany");
        JsonArray followed = data.file("companies").getAsJsonArray("Followed");
        JsonObject brand = new JsonObject();
        brand.add("idCompany", company.get("IdCompany"));
        brand.add("idCompanyEvaluation", company.get("IdCompanyEvaluation"));
        brand.addProperty("name", text(company, "Name"));
        brand.addProperty("logo", text(company, "LogoUrl"));
        brand.addProperty("average", evaluationsAvg(idCompany));
        brand.addProperty("evaluations", of("Comments", idCompany).size());
        brand.addProperty("followers", followed != null && followed.contains(company.get("IdCompany")) ? 1 : 0);
        return brand;
    }

    /** The companies, most commented first. */
    private List<JsonObject> popular() {
        List<JsonObject> companies = companies();
        companies.sort(Comparator.comparingInt(company -> -of("Comments", number(company, "IdCompany")).size()));
        return companies;
    }

    private JsonArray brandsOf(List<JsonObject> companies) {
        JsonArray brands = new JsonArray();
        companies.forEach(company -> brands.add(brand(company)));
        return brands;
    }

    private JsonObject mostPopular() {
        List<JsonObject> companies = popular();
        JsonObject reply = new JsonObject();
        reply.addProperty("total", companies.size());
        reply.add("brands", brandsOf(companies));
        return reply;
    }

    private JsonObject brands() {
        List<JsonObject> followed = new ArrayList<>();
        JsonArray ids = data.file("companies").getAsJsonArray("Followed");
        for (JsonObject company : companies()) {
            if (ids != null && ids.contains(company.get("IdCompany"))) {
                followed.add(company);
            }
        }
        List<JsonObject> top = companies();
        top.sort(Comparator.comparingDouble(company -> -evaluationsAvg(number(company, "IdCompany"))));
        JsonObject reply = new JsonObject();
        reply.addProperty("total", records(data.file("companies"), "Comments").size());
        reply.add("mostPopular", brandsOf(popular()));
        reply.add("mostFollowed", brandsOf(followed));
        reply.add("top", brandsOf(top));
        return reply;
    }

    /** The companies' sectors, numbered from 1 in the order they first appear (the ids of the sector suggestions). */
    private Map<String, Long> sectors() {
        Map<String, Long> sectors = new LinkedHashMap<>();
        for (JsonObject company : companies()) {
            sectors.putIfAbsent(text(company, "Sector"), sectors.size() + 1L);
        }
        return sectors;
    }

    /** The state (Location2) of a company: the parent of its city (Location3) in the dictionaries, 0 when unknown. */
    private long idLocation2(JsonObject company) {
        for (JsonObject city : dictionary(LOCATION3)) {
            if (text(city, "Text").equals(text(company, "Location3"))) {
                return number(city, "Parent");
            }
        }
        return 0;
    }

    /**
     * A BrandList: one page (pageNumber, pageSize) of the companies, most commented first, whose name
     * holds the keywords, of the sector (idCompanySector) and state (idLocation2) when not 0.
     */
    private JsonObject companySearch(JsonObject filter) {
        String keywords = fold(text(filter, "keywords").trim());
        long idSector = number(filter, "idCompanySector");
        long idLocation2 = number(filter, "idLocation2");
        Map<String, Long> sectors = sectors();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject company : popular()) {
            if (fold(text(company, "Name")).contains(keywords)
                    && (idSector == 0 || sectors.get(text(company, "Sector")) == idSector)
                    && (idLocation2 == 0 || idLocation2(company) == idLocation2)) {
                found.add(company);
            }
        }
        int pageNumber = filter.has("pageNumber") ? (int) number(filter, "pageNumber") : 1;
        int pageSize = filter.has("pageSize") ? (int) number(filter, "pageSize") : 10;
        int from = Math.min(found.size(), Math.max(0, (pageNumber - 1) * pageSize));
        JsonObject reply = new JsonObject();
        reply.addProperty("total", found.size());
        reply.add("brands", brandsOf(found.subList(from, Math.min(found.size(), from + pageSize))));
        return reply;
    }

    /** Salaries: the jobs and companies with most reports and with the highest average salary. */
    private JsonObject salaries() {
        List<JsonObject> reports = records(data.file("companies"), "Salaries");
        Map<Long, List<Double>> byJob = new LinkedHashMap<>();
        Map<Long, List<Double>> byCompany = new LinkedHashMap<>();
        Map<Long, String> names = new HashMap<>();
        for (JsonObject report : reports) {
            byJob.computeIfAbsent(number(report, "IdJob"), id -> new ArrayList<>()).add(report.get("Salary").getAsDouble());
            byCompany.computeIfAbsent(idCompanyEvaluation(number(report, "IdCompany")), id -> new ArrayList<>()).add(report.get("Salary").getAsDouble());
            names.put(number(report, "IdJob"), text(report, "Job"));
            names.put(-idCompanyEvaluation(number(report, "IdCompany")), text(find(companies(), "IdCompany", number(report, "IdCompany")), "Name"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", reports.size());
        reply.add("mostPopularJobs", ranked(byJob, "idJob", false, names, 1));
        reply.add("maxSalaryJobs", ranked(byJob, "idJob", true, names, 1));
        reply.add("mostPopularBrands", ranked(byCompany, "idCompanyEvaluation", false, names, -1));
        reply.add("maxSalaryBrands", ranked(byCompany, "idCompanyEvaluation", true, names, -1));
        return reply;
    }

    /** The groups, by count of reports or by average salary, highest first, with their name (names: by sign * id), average and count. */
    private static JsonArray ranked(Map<Long, List<Double>> groups, String key, boolean bySalary, Map<Long, String> names, int sign) {
        List<Map.Entry<Long, List<Double>>> entries = new ArrayList<>(groups.entrySet());
        entries.sort(Comparator.comparingDouble(entry -> bySalary
                ? -entry.getValue().stream().mapToDouble(Double::doubleValue).average().orElse(0) : -entry.getValue().size()));
        JsonArray ranked = new JsonArray();
        for (Map.Entry<Long, List<Double>> entry : entries) {
            JsonObject item = new JsonObject();
            item.addProperty(key, entry.getKey());
            item.addProperty("name", names.get(sign * entry.getKey()));
            item.addProperty("salary", entry.getValue().stream().mapToDouble(Double::doubleValue).average().orElse(0));
            item.addProperty("count", entry.getValue().size());
            ranked.add(item);
        }
        return ranked;
    }

    /* Candidates */

    /** The CandidateLite of a candidate record. */
    private JsonObject lite(JsonObject candidate) {
        JsonObject lite = new JsonObject();
        lite.add("idCandidate", candidate.get("IdCandidate"));
        lite.addProperty("name", text(candidate, "Name"));
        lite.addProperty("surname", text(candidate, "Surname"));
        lite.addProperty("email", text(candidate, "Email"));
        lite.addProperty("photo", text(candidate, "Photo"));
        lite.addProperty("job", text(candidate, "Job"));
        lite.addProperty("isPremium", flag(candidate, "Premium"));
        lite.addProperty("idSex", number(candidate, "IdSex"));
        lite.addProperty("age", number(candidate, "Age"));
        lite.add("latitude", candidate.get("Latitude"));
        lite.add("longitude", candidate.get("Longitude"));
        lite.addProperty("idLocation2", number(candidate, "IdLocation2"));
        lite.addProperty("idLocation3", number(candidate, "IdLocation3"));
        lite.addProperty("idStatus", number(candidate, "IdStatus"));
        JsonArray experiences = new JsonArray();
        for (JsonObject stored : records(candidate, "Experiences")) {
            JsonObject experience = new JsonObject();
            experience.addProperty("idManagerialLevel", number(stored, "IdManagerialLevel"));
            experience.addProperty("idCategory1", number(stored, "IdCategory1"));
            experience.addProperty("idCategory2", number(stored, "IdCategory2"));
            experience.addProperty("job", text(stored, "Job"));
            experiences.add(experience);
        }
        lite.add("experiences", experiences);
        JsonArray lastTwo = new JsonArray();
        for (int i = 0; i < Math.min(2, experiences.size()); i++) {
            lastTwo.add(experiences.get(i));
        }
        lite.add("lastTwoExperiences", lastTwo);
        if (!experiences.isEmpty()) {
            lite.add("idCategory1Last", experiences.get(0).getAsJsonObject().get("idCategory1"));
            lite.add("idCategory2Last", experiences.get(0).getAsJsonObject().get("idCategory2"));
        }
        lite.addProperty("employed", !records(candidate, "Experiences").isEmpty() && number(records(candidate, "Experiences").get(0), "Finished") == 0);
        JsonArray languages = new JsonArray();
        for (JsonObject stored : records(candidate, "Languages")) {
            JsonObject language = new JsonObject();
            language.addProperty("idLanguage", number(stored, "IdLanguage"));
            language.addProperty("idLanguageLevel", number(stored, "IdLevel"));
            languages.add(language);
        }
        lite.add("languages", languages);
        JsonArray studies = new JsonArray();
        long study1Max = 0;
        for (JsonObject stored : records(candidate, "Studies")) {
            JsonObject study = new JsonObject();
            study.addProperty("idStudy2", number(stored, "IdStudie2"));
            studies.add(study);
            study1Max = Math.max(study1Max, number(stored, "IdStudie1"));
        }
        lite.add("studies", studies);
        lite.addProperty("idStudy1Max", study1Max);
        lite.addProperty("idStudy1Last", records(candidate, "Studies").isEmpty() ? 0 : number(records(candidate, "Studies").get(0), "IdStudie1"));
        JsonArray knowledges = new JsonArray();
        for (JsonObject stored : records(candidate, "Knowledges")) {
            JsonObject knowledge = new JsonObject();
            knowledge.addProperty("idKnowledge1", number(stored, "IdKnowledge1"));
            knowledge.addProperty("idKnowledge2", number(stored, "IdKnowledge2"));
            knowledges.add(knowledge);
        }
        lite.add("knowledges", knowledges);
        JsonArray skills = new JsonArray();
        records(candidate, "Skills").forEach(skill -> skills.add(text(skill, "SkillName")));
        lite.add("skills", skills);
        JsonArray deficiencies = new JsonArray();
        if (candidate.has("Deficiencies")) {
            for (JsonElement id : candidate.getAsJsonArray("Deficiencies")) {
                JsonObject deficiency = new JsonObject();
                deficiency.add("IdDeficiency1", id);
                deficiencies.add(deficiency);
            }
        }
        lite.add("deficiencies", deficiencies);
        JsonArray matches = new JsonArray();
        records(data.file("messages"), "Matches").forEach(match -> matches.add(match.get("IdVacancy")));
        lite.add("idVacancyMatchesList", matches);
        JsonArray dropOffs = new JsonArray();
        records(data.file("messages"), "DropOffs").forEach(dropOff -> dropOffs.add(dropOff.get("IdVacancy")));
        lite.add("idVacancyDropOffList", dropOffs);
        return lite;
    }
}
