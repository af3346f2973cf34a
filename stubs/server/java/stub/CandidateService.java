// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Candidate.asmx: the candidate accounts of candidates.json and their CV lists. */
public final class CandidateService implements Service {

    /** Counter ids (the app's Enums.Counter). */
    private static final int MESSAGE_UNREAD = 2;
    private static final int SEND_CV = 5;
    /** IdOrigin of a message written by the company (messages.json). */
    private static final int FROM_COMPANY = 2;
    /** Error id of a wrong email or password (the app's Enums.ErrorCodes.LOGIN). */
    private static final int LOGIN = 500;
    /** IdStatus of a list item update that deletes the item, and of a deleted account. */
    private static final int DELETED = 4;

    private final Data data;

    public CandidateService(Data data) {
        this.data = data;
    }

    /** The live record of the candidate, or null. */
    static JsonObject candidate(Data data, long idCandidate) {
        return find(data, "IdCandidate", idCandidate);
    }

    /** The live record of a candidate whose numeric key has the value, or null. */
    static JsonObject find(Data data, String key, long value) {
        return Records.find(data.file("candidates").getAsJsonArray("Candidates"), key, value);
    }

    /** The live record of the candidate with the email (any case), or null. */
    static JsonObject byEmail(Data data, String email) {
        for (JsonElement element : data.file("candidates").getAsJsonArray("Candidates")) {
            if (element.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        switch (method) {
            case "Exist":
                return byEmail(data, body.get("Email").getAsString()) != null;
            case "Remember":
                return byEmail(data, body.get("Email").getAsString()) != null
                        ? Records.error(0, "Enviamos sua senha para " + body.get("Email").getAsString())
                        : Records.error(1, "E-mail não cadastrado");
            case "Insert":
                return insert(body);
            case "Activate": {
                JsonObject candidate = find(data, "IdUser", body.get("IdUser").getAsLong());
                if (candidate == null) {
                    return Records.error(1, "Usuário não encontrado");
                }
                candidate.addProperty("Validated", true);
                return Records.error(561, "Conta ativada");
            }
            case "GetLocation":
                return location(body.getAsJsonObject("Location"));
            case "GetCEP":
                return address(body.get("IdLocation2").getAsInt(), body.get("IdLocation3").getAsInt(), body.get("IdLocation5").getAsInt());
            case "UpdateDevice": {
                JsonObject device = new JsonObject();
                device.add("Token", body.get("Token"));
                device.add("Notifications", body.get("Notifications"));
                data.file("candidates").getAsJsonObject("Devices").add(body.get("IdUser").getAsString(), device);
                return true;
            }
            case "Login": {
                JsonObject candidate = byEmail(data, body.get("Email").getAsString());
                return candidate != null && candidate.get("Password").getAsString().equals(body.get("Password").getAsString())
                        ? reply(candidate) : refusal(LOGIN, "E-mail ou senha incorretos");
            }
            case "Read": {
                JsonObject candidate = candidate(data, body.get("IdCandidate").getAsLong());
                return candidate != null ? reply(candidate) : refusal(1, "Candidato não encontrado");
            }
            default:
                return call(method, body, signedIn(body));
        }
    }

    /** The methods of the signed-in candidate. */
    private Object call(String method, JsonObject body, JsonObject candidate) throws Exception {
        switch (method) {
            case "Counters":
                return counters(candidate);
            case "Validate":
                // Sends the validation e-mail again while the account is not validated; counts the e-mails sent.
                if (candidate.get("Validated").getAsBoolean()) {
                    return false;
                }
                candidate.addProperty("ValidationEmails", Records.number(candidate, "ValidationEmails", 0) + 1);
                return true;
            case "Update":
                return update(candidate, body);
            case "UpdateEmail":
                return byEmail(data, body.get("Email").getAsString()) != null
                        ? Records.error(1, "Este e-mail já está cadastrado")
                        : Records.error(0, "Enviamos um e-mail de confirmação para " + body.get("Email").getAsString());
            case "InsertExperience":
            case "UpdateExperience":
                return complete(candidate, save(candidate.getAsJsonArray("Experiences"), body.getAsJsonObject("Experience"), body));
            case "InsertStudie":
            case "UpdateStudie":
                return complete(candidate, save(candidate.getAsJsonArray("Studies"), body.getAsJsonObject("Studie"), body));
            case "InsertLanguage":
            case "UpdateLanguage":
                return save(candidate.getAsJsonArray("Languages"), body.getAsJsonObject("Language"), body);
            case "UpdateSkills":
                candidate.add("Skills", body.getAsJsonArray("Skills"));
                return candidate.get("Skills");
            case "InsertInterview": {
                JsonObject interview = body.getAsJsonObject("Interview").deepCopy();
                interview.addProperty("Id", data.nextId());
                interview.add("Steps", body.get("Steps"));
                interview.add("Questions", body.get("Questions"));
                candidate.getAsJsonArray("Interviews").add(interview);
                return candidate.get("Interviews");
            }
            case "ListVacancies":
                return vacancies(candidate, body.getAsJsonObject("Find"));
            case "SendToCompany":
                return sendToCompany(candidate, body.get("IdCompany").getAsLong());
            default:
                throw new ServiceException("Unknown method");
        }
    }

    private JsonObject signedIn(JsonObject body) throws ServiceException {
        JsonObject candidate = body.has("IdCandidate") ? candidate(data, body.get("IdCandidate").getAsLong()) : null;
        if (candidate == null) {
            throw new ServiceException("Candidate not found");
        }
        return candidate;
    }

    /** A Candidate holding only an error. */
    private static JsonObject refusal(int id, String description) {
        JsonObject candidate = new JsonObject();
        candidate.add("error", Records.error(id, description));
        return candidate;
    }

    /** The Candidate the app reads: the record without the server-only keys, with error Id 0. */
    private static JsonObject reply(JsonObject record) {
        JsonObject candidate = record.deepCopy();
        candidate.remove("Counters");
        candidate.remove("SentCompanies");
        candidate.remove("Interviews");
        candidate.add("error", Records.error(0, ""));
        return candidate;
    }

    private JsonObject insert(JsonObject body) {
        String email = body.get("Email").getAsString();
        if (byEmail(data, email) != null) {
            return refusal(2, "Este e-mail já está cadastrado");
        }
        JsonObject location = body.getAsJsonObject("Location");
        JsonObject candidate = new JsonObject();
        candidate.addProperty("IdCandidate", data.nextId());
        candidate.addProperty("IdUser", data.nextId());
        candidate.addProperty("Email", email);
        candidate.addProperty("Password", UUID.randomUUID().toString().substring(0, 8));
        candidate.add("Name", body.get("Name"));
        candidate.addProperty("Surname", "");
        candidate.add("Job", body.get("Job"));
        candidate.addProperty("Photo", "");
        JsonObject known = null;
        if (location != null) {
            known = location.has("CEP") && !digits(location.get("CEP").getAsString()).isEmpty() ? location(location)
                    : address(location.get("IdLocation2").getAsInt(), location.get("IdLocation3").getAsInt(), location.get("IdLocation5").getAsInt());
            for (String key : new String[] {"IdLocation2", "IdLocation3", "CEP", "Address"}) {
                candidate.add(key, location.get(key));
            }
        }
        for (String key : new String[] {"Location2", "Location3", "Latitude", "Longitude"}) {
            if (known != null) {
                candidate.add(key, known.get(key));
            }
        }
        if (known == null) {
            candidate.addProperty("Latitude", 999);
            candidate.addProperty("Longitude", 999);
        }
        candidate.addProperty("IdStatus", 1);
        candidate.addProperty("IdVisibility", 1);
        candidate.addProperty("Premium", false);
        candidate.addProperty("Validated", false);
        candidate.addProperty("Incomplete", true);
        candidate.addProperty("NDR", false);
        for (String key : new String[] {"Vehicles", "Licenses", "Deficiencies", "Multimedias", "Experiences", "Studies", "Languages", "Knowledges", "Skills", "Vacancies", "SentCompanies", "Interviews"}) {
            candidate.add(key, new JsonArray());
        }
        JsonObject settings = new JsonObject();
        for (String key : new String[] {"Notifications", "Emails_Alert", "Emails_Info", "Emails_Publicity"}) {
            settings.addProperty(key, true);
        }
        candidate.add("Settings", settings);
        candidate.add("Preference", new JsonObject());
        JsonArray counters = new JsonArray();
        counters.add(counter(SEND_CV, 3));
        candidate.add("Counters", counters);
        data.file("candidates").getAsJsonArray("Candidates").add(candidate);
        return reply(candidate);
    }

    private static JsonObject counter(int id, long value) {
        JsonObject counter = new JsonObject();
        counter.addProperty("Id", id);
        counter.addProperty("Value", value);
        return counter;
    }

    private static JsonObject counter(JsonObject candidate, int id) {
        for (JsonElement counter : candidate.getAsJsonArray("Counters")) {
            if (counter.getAsJsonObject().get("Id").getAsInt() == id) {
                return counter.getAsJsonObject();
            }
        }
        JsonObject counter = counter(id, 0);
        candidate.getAsJsonArray("Counters").add(counter);
        return counter;
    }

    /** The stored counters, with the unread messages counted from messages.json. */
    private JsonArray counters(JsonObject candidate) {
        int unread = 0;
        for (JsonElement message : data.file("messages").getAsJsonArray("Messages")) {
            if (message.getAsJsonObject().get("IdOrigin").getAsInt() == FROM_COMPANY && !message.getAsJsonObject().get("Read").getAsBoolean()) {
                unread++;
            }
        }
        counter(candidate, MESSAGE_UNREAD).addProperty("Value", unread);
        return candidate.getAsJsonArray("Counters");
    }

    /** Applies only the groups of keys present in an Update request. */
    private JsonObject update(JsonObject candidate, JsonObject body) {
        if (body.has("Email") && body.has("Password")) {
            JsonObject owner = byEmail(data, body.get("Email").getAsString());
            if (owner != null && owner != candidate) {
                return refusal(1, "Este e-mail já está cadastrado");
            }
            candidate.add("Email", body.get("Email"));
            candidate.add("Password", body.get("Password"));
        }
        if (body.has("Photo")) {
            candidate.addProperty("Photo", body.getAsJsonArray("Photo").isEmpty() ? ""
                    : "https://img.example/candidates/" + candidate.get("IdCandidate").getAsLong() + "-" + data.nextId() + ".jpg");
        }
        if (body.has("IdVisibility")) {
            if (candidate.get("Premium").getAsBoolean()) {
                return refusal(1013, "Candidatos premium não podem mudar a visibilidade");
            }
            candidate.add("IdVisibility", body.get("IdVisibility"));
        }
        if (body.has("IdStatus")) {
            candidate.add("IdStatus", body.get("IdStatus"));
            if (body.get("IdStatus").getAsInt() == DELETED) {
                data.file("candidates").getAsJsonArray("Candidates").remove(candidate);
            }
        }
        for (String key : new String[] {"IdGenderIdentity", "IdSexualOrientation", "IdRace", "Deficiencies", "DeficiencyInformation", "Knowledges",
                "Name", "Surname", "Job", "Resume", "IdSex", "BirthDate", "IdMaritalStatus", "IdNationality", "IdDocumentType", "CPF",
                "Phone1", "Phone2", "CEP", "Address", "Number", "Complement", "IdLocation2", "IdLocation3", "Vehicles", "Licenses", "Preference"}) {
            if (body.has(key)) {
                candidate.add(key, body.get(key));
            }
        }
        if (body.has("Documents")) {
            JsonArray multimedias = new JsonArray();
            for (JsonElement element : body.getAsJsonArray("Documents")) {
                JsonObject document = element.getAsJsonObject();
                long id = document.has("IdCandidateMultimedia") ? document.get("IdCandidateMultimedia").getAsLong() : 0;
                JsonObject multimedia = new JsonObject();
                multimedia.addProperty("idCandidateMultimedia", id > 0 ? id : data.nextId());
                multimedia.add("idType", document.get("IdType"));
                multimedia.add("title", document.get("Title"));
                multimedia.addProperty("path", document.has("Path") ? document.get("Path").getAsString()
                        : "https://files.example/candidates/" + multimedia.get("idCandidateMultimedia").getAsLong());
                multimedias.add(multimedia);
            }
            candidate.add("Multimedias", multimedias);
        }
        if (body.size() == 1) {
            candidate.addProperty("NDR", false);
        }
        return reply(candidate);
    }

    /** Marks the CV incomplete while it has neither experiences nor studies; passes the list through. */
    private static JsonArray complete(JsonObject candidate, JsonArray list) {
        candidate.addProperty("Incomplete", candidate.getAsJsonArray("Experiences").isEmpty() && candidate.getAsJsonArray("Studies").isEmpty());
        return list;
    }

    /** Inserts (Id 0), updates (by Id) or deletes (IdStatus 4) a CV item; replies the whole list. */
    private JsonArray save(JsonArray list, JsonObject item, JsonObject body) {
        item = item.deepCopy();
        long id = item.has("Id") ? item.get("Id").getAsLong() : 0;
        if (id <= 0) {
            item.addProperty("Id", data.nextId());
            list.add(item);
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("Id").getAsLong() == id) {
                if (body.has("IdStatus") && body.get("IdStatus").getAsInt() == DELETED) {
                    list.remove(i);
                } else {
                    list.set(i, item);
                }
                break;
            }
        }
        return list;
    }

    /** The known address nearest to the coordinates, or the one with the CEP (null when unknown). */
    private JsonObject location(JsonObject location) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        String cep = location.has("CEP") ? digits(location.get("CEP").getAsString()) : "";
        for (JsonElement element : data.file("candidates").getAsJsonArray("Addresses")) {
            JsonObject address = element.getAsJsonObject();
            if (!cep.isEmpty()) {
                if (digits(address.get("CEP").getAsString()).equals(cep)) {
                    return address;
                }
            } else if (location.has("Latitude") && location.has("Longitude")) {
                double distance = Math.hypot(address.get("Latitude").getAsDouble() - location.get("Latitude").getAsDouble(),
                        address.get("Longitude").getAsDouble() - location.get("Longitude").getAsDouble());
                if (distance < bestDistance) {
                    best = address;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    /** The first known address in the state and city (and locality, when given), or null. */
    private JsonObject address(int idLocation2, int idLocation3, int idLocation5) {
        for (JsonElement element : data.file("candidates").getAsJsonArray("Addresses")) {
            JsonObject address = element.getAsJsonObject();
            if (address.get("IdLocation2").getAsInt() == idLocation2 && address.get("IdLocation3").getAsInt() == idLocation3
                    && (idLocation5 == 0 || address.get("IdLocation5").getAsInt() == idLocation5)) {
                return address;
            }
        }
        return null;
    }

    /** Vacancies of the Vacancy.asmx search for the Find, not yet applied to, those of the candidate's state and job first; one page. */
    private JsonObject vacancies(JsonObject candidate, JsonObject find) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject vacancy : new VacancyService(data).search(find != null ? find : new JsonObject())) {
            if (!candidate.getAsJsonArray("Vacancies").contains(vacancy.get("IdVacancy"))) {
                found.add(vacancy);
            }
        }
        String job = candidate.has("Job") ? candidate.get("Job").getAsString().toLowerCase(Locale.ROOT) : "";
        int idLocation2 = candidate.has("IdLocation2") ? candidate.get("IdLocation2").getAsInt() : 0;
        found.sort(Comparator.comparingInt(vacancy -> (vacancy.get("IdLocation2").getAsInt() == idLocation2 ? 0 : 2)
                + (!job.isEmpty() && vacancy.get("Title").getAsString().toLowerCase(Locale.ROOT).contains(job) ? 0 : 1)));
        return Records.page(found, find);
    }

    /** Sends the CV to a company: uses one of the candidate's sends. */
    private JsonObject sendToCompany(JsonObject candidate, long idCompany) {
        JsonObject sends = counter(candidate, SEND_CV);
        if (candidate.getAsJsonArray("SentCompanies").contains(new com.google.gson.JsonPrimitive(idCompany))) {
            return Records.error(2, "Seu currículo já foi enviado para esta empresa");
        }
        if (sends.get("Value").getAsLong() <= 0) {
            return Records.error(1, "Você não tem mais envios de currículo disponíveis");
        }
        sends.addProperty("Value", sends.get("Value").getAsLong() - 1);
        candidate.getAsJsonArray("SentCompanies").add(idCompany);
        return Records.error(0, "");
    }
}
