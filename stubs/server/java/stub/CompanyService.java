// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Company.asmx: company profiles with their comments, interviews, salaries, benefits and photos
 * (companies.json), the company's vacancies (vacancies.json), the user's follows, votes and reports.
 */
public class CompanyService implements Service {

    private static final int HIT_COMMENT = 1;
    private static final int HIT_INTERVIEW = 3;
    /** The Denounce type of a photo, known by its Url (comments and interviews use the InsertHit types). */
    private static final int DENOUNCE_MULTIMEDIA = 5;
    private static final int MAX_MULTIMEDIA = 5 * 1024 * 1024;
    /** The Location1 id of Brasil, the parent of the states (Location2). */
    private static final int BRASIL = 12;

    private final Data data;

    public CompanyService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        switch (method) {
            case "Read":
                return read(body);
            case "Follow":
                return follow(Records.number(body, "IdCompany", 0));
            case "List":
                return list(body.getAsJsonObject("Find"));
            case "ListVisualizations":
                return visualizations(body.getAsJsonObject("Find"));
            case "ListComments":
                return comments(body.getAsJsonObject("Find"));
            case "ListInterviews":
                return interviews(body.getAsJsonObject("Find"));
            case "ListSalaries":
                return salaries(body.getAsJsonObject("Find"));
            case "ListVacancies":
                return vacancies(body.getAsJsonObject("Find"));
            case "ListBenefits":
                return benefits(Records.number(body, "IdCompany", 0));
            case "ListMultimedias":
                return multimedias(body.getAsJsonObject("Find"));
            case "InsertHit":
                return insertHit(body);
            case "InsertMultimedia":
                return insertMultimedia(body);
            case "Denounce":
                return denounce(body);
            default:
                throw new ServiceException("Unknown method");
        }
    }

    private JsonObject file() {
        return data.file("companies");
    }

    /** A negative id is the negated IdCompanyEvaluation, as the brand lists send it. */
    private JsonObject company(long idCompany) {
        return idCompany < 0 ? Records.find(file().getAsJsonArray("Companies"), "IdCompanyEvaluation", -idCompany)
                : Records.find(file().getAsJsonArray("Companies"), "IdCompany", idCompany);
    }

    /** The company's records of one list of companies.json (IdCompany 0: of every company). */
    private List<JsonObject> of(String key, long idCompany) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : Records.array(file(), key)) {
            if (idCompany == 0 || Records.number(element.getAsJsonObject(), "IdCompany", 0) == idCompany) {
                records.add(element.getAsJsonObject());
            }
        }
        return records;
    }

    /** The company's vacancies from the vacancy catalogue. */
    private List<JsonObject> vacancies(long idCompany) {
        List<JsonObject> vacancies = new ArrayList<>();
        for (JsonElement element : data.file("vacancies").getAsJsonArray("Vacancies")) {
            if (Records.number(element.getAsJsonObject(), "IdCompany", 0) == idCompany) {
                vacancies.add(VacancyService.rated(data, element.getAsJsonObject().deepCopy()));
            }
        }
        return vacancies;
    }

    /** The interviews of a company: the stored ones and those the candidates sent (Candidate.asmx/InsertInterview). */
    private List<JsonObject> interviews(long idCompany) {
        List<JsonObject> interviews = new ArrayList<>();
        for (JsonObject interview : of("Interviews", idCompany)) {
            interviews.add(withHit(interview, HIT_INTERVIEW, "IdInterview"));
        }
        for (JsonElement candidate : data.file("candidates").getAsJsonArray("Candidates")) {
            for (JsonElement element : Records.array(candidate.getAsJsonObject(), "Interviews")) {
                JsonObject sent = element.getAsJsonObject();
                if (Records.number(sent, "IdCompany", 0) != idCompany) {
                    continue;
                }
                JsonObject interview = new JsonObject();
                interview.add("IdInterview", sent.get("Id"));
                interview.addProperty("IdCompany", idCompany);
                interview.addProperty("IdJob", 0);
                interview.addProperty("Job", Records.text(sent, "Job"));
                interview.addProperty("IdLocation2", Records.number(sent, "IdLocation2", 0));
                interview.addProperty("Location2", location2(Records.number(sent, "IdLocation2", 0)));
                interview.addProperty("Average", Records.number(sent, "Answer1", 0));
                interview.addProperty("Description", Records.text(sent, "Description"));
                interview.addProperty("IdLevelDifficulty", Records.number(sent, "IdLevelDifficulty", 0));
                interview.addProperty("IdRequestResult", Records.number(sent, "IdRequestResult", 0));
                // The app sends the date as Gson writes a Date; the rows show its month.
                java.util.Date date = sent.has("InterviewDate") ? new com.google.gson.Gson().fromJson(sent.get("InterviewDate"), java.util.Date.class) : null;
                interview.addProperty("Date", date != null ? new java.text.SimpleDateFormat("MM/yyyy").format(date) : "");
                interviews.add(withHit(interview, HIT_INTERVIEW, "IdInterview"));
            }
        }
        return interviews;
    }

    /** The state name of a Location2 id, from the dictionaries. */
    private String location2(long idLocation2) {
        JsonObject state = Records.find(data.file("dictionaries").getAsJsonArray("22"), "Value", idLocation2);
        return Records.text(state, "Text");
    }

    /** A copy of a comment or interview carrying the user's vote on it as Hit. */
    private JsonObject withHit(JsonObject record, int idType, String idKey) {
        JsonObject copy = record.deepCopy();
        copy.addProperty("Hit", 0);
        // As the rows show them: the date, a comment's text from its pros and cons, an interview's difficulty by name.
        copy.addProperty("InsertDate", Records.text(record, "Date"));
        if (!copy.has("Description")) {
            copy.addProperty("Description", (Records.text(record, "Positive") + " " + Records.text(record, "Negative")).trim());
        }
        copy.addProperty("Difficulty", difficulty(Records.number(record, "IdLevelDifficulty", 0)));
        for (JsonElement element : Records.array(file(), "Hits")) {
            JsonObject hit = element.getAsJsonObject();
            if (hit.get("IdType").getAsInt() == idType && hit.get("Id").getAsLong() == record.get(idKey).getAsLong()) {
                copy.add("Hit", hit.get("Hit"));
            }
        }
        return copy;
    }

    private List<JsonObject> comments(long idCompany) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : of("Comments", idCompany)) {
            comments.add(withHit(comment, HIT_COMMENT, "IdComment"));
        }
        // The evaluations the candidates gave with an experience at the company (by its name).
        JsonObject company = company(idCompany);
        for (JsonElement candidate : data.file("candidates").getAsJsonArray("Candidates")) {
            for (JsonElement element : Records.array(candidate.getAsJsonObject(), "Experiences")) {
                JsonObject experience = element.getAsJsonObject();
                JsonObject evaluation = experience.getAsJsonObject("Evaluation");
                if (company == null || evaluation == null || Records.number(evaluation, "Average", 0) == 0
                        || !Records.text(experience, "Company").equalsIgnoreCase(Records.text(company, "Name"))) {
                    continue;
                }
                JsonObject comment = new JsonObject();
                comment.add("IdComment", experience.get("Id"));
                comment.addProperty("IdCompany", idCompany);
                comment.addProperty("Job", Records.text(experience, "Job"));
                comment.addProperty("IdLocation2", Records.number(experience, "IdLocation2", 0));
                comment.addProperty("Location2", location2(Records.number(experience, "IdLocation2", 0)));
                comment.addProperty("Average", Records.number(evaluation, "Average", 0));
                comment.addProperty("Title", Records.text(evaluation, "Title"));
                comment.addProperty("Description", Records.text(evaluation, "Description"));
                comments.add(withHit(comment, HIT_COMMENT, "IdComment"));
            }
        }
        return comments;
    }

    /** CompanyEvaluation: the average rating of the comments, 0 without comments. */
    static JsonObject evaluation(List<JsonObject> comments) {
        double sum = 0;
        for (JsonObject comment : comments) {
            sum += comment.get("Average").getAsDouble();
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("Average", comments.isEmpty() ? 0 : Math.round(sum * 10 / comments.size()) / 10.0);
        return evaluation;
    }

    /** The distinct jobs (IdJob/Job) and states (IdLocation2/Location2) of the records, as the Jobs and Locations filter choices. */
    private static void filters(JsonObject list, List<JsonObject> records) {
        Map<Long, JsonObject> jobs = new LinkedHashMap<>();
        Map<Long, JsonObject> locations = new LinkedHashMap<>();
        for (JsonObject record : records) {
            long idJob = Records.number(record, "IdJob", 0);
            long idLocation2 = Records.number(record, "IdLocation2", 0);
            if (idJob > 0) {
                jobs.putIfAbsent(idJob, Records.dictionary(idJob, Records.text(record, "Job"), 0));
            }
            if (idLocation2 > 0) {
                locations.putIfAbsent(idLocation2, Records.dictionary(idLocation2, Records.text(record, "Location2"), BRASIL));
            }
        }
        JsonArray jobList = new JsonArray();
        jobs.values().forEach(jobList::add);
        JsonArray locationList = new JsonArray();
        locations.values().forEach(locationList::add);
        list.add("Jobs", jobList);
        list.add("Locations", locationList);
    }

    private static List<JsonObject> first(List<JsonObject> records, int count) {
        return new ArrayList<>(records.subList(0, Math.min(count, records.size())));
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }

    private JsonObject read(JsonObject body) {
        long idCompany = Records.number(body, "IdCompany", 0);
        JsonObject company = idCompany != 0 ? company(idCompany) : null;
        String name = Records.text(body, "Name");
        for (JsonElement element : file().getAsJsonArray("Companies")) {
            if (company == null && !name.isEmpty() && Records.text(element.getAsJsonObject(), "Name").equalsIgnoreCase(name.trim())) {
                company = element.getAsJsonObject();
            }
        }
        if (company == null) {
            JsonObject missing = new JsonObject();
            missing.addProperty("IdCompany", idCompany);
            missing.addProperty("Name", name);
            missing.add("error", Records.error(1, "Empresa não encontrada"));
            return missing;
        }
        long id = company.get("IdCompany").getAsLong();
        List<JsonObject> comments = comments(id);
        List<JsonObject> interviews = interviews(id);
        List<JsonObject> multimedias = of("Multimedias", id);
        List<JsonObject> vacancies = vacancies(id);
        JsonArray salaries = grouped(of("Salaries", id), false).getAsJsonArray("List");

        JsonObject counters = new JsonObject();
        counters.addProperty("Evaluations", comments.size());
        counters.addProperty("Salaries", salaries.size());
        counters.addProperty("Vacancies", vacancies.size());
        counters.addProperty("Interviews", interviews.size());
        counters.addProperty("Benefits", of("Benefits", id).size());
        counters.addProperty("Multimedias", multimedias.size());

        JsonObject interviewList = Records.page(interviews, new JsonObject());
        interviewList.add("Evaluation", interviewEvaluation(interviews));

        JsonObject full = company.deepCopy();
        full.addProperty("Followed", Records.array(file(), "Followed").contains(new JsonPrimitive(id)));
        full.add("Evaluation", evaluation(comments));
        full.add("Counters", counters);
        full.add("Comments", array(first(comments, 3)));
        JsonArray firstSalaries = new JsonArray();
        for (int i = 0; i < Math.min(3, salaries.size()); i++) {
            firstSalaries.add(salaries.get(i));
        }
        full.add("Salaries", firstSalaries);
        full.add("Interviews", interviewList);
        full.add("Multimedias", array(first(multimedias, 6)));
        full.add("Vacancies", array(first(vacancies, 3)));
        full.add("error", Records.error(0, ""));
        return full;
    }

    /** CompanyInterviewEvaluation: how many interviews there are. */
    private JsonObject interviewEvaluation(List<JsonObject> interviews) {
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("Total", interviews.size());
        // Positive: the share rated 4 or 5; Difficulty: the name of the rounded average level.
        long positive = interviews.stream().filter(interview -> Records.number(interview, "Average", 0) >= 4).count();
        evaluation.addProperty("Positive", interviews.isEmpty() ? 0 : positive * 100 / interviews.size());
        evaluation.addProperty("Difficulty", difficulty(Math.round(interviews.stream().mapToLong(interview -> Records.number(interview, "IdLevelDifficulty", 0)).average().orElse(0))));
        return evaluation;
    }

    /** The name of an interview difficulty level (dictionary 214), empty for none. */
    private String difficulty(long idLevelDifficulty) {
        return Records.text(Records.find(data.file("dictionaries").getAsJsonArray("214"), "Value", idLevelDifficulty), "Text");
    }

    private JsonObject follow(long idCompany) {
        if (company(idCompany) == null) {
            return Records.error(1, "Empresa não encontrada");
        }
        JsonArray followed = Records.array(file(), "Followed");
        JsonPrimitive id = new JsonPrimitive(idCompany);
        if (followed.remove(id)) {
            return Records.error(0, "Você deixou de seguir esta empresa");
        }
        followed.add(id);
        return Records.error(0, "Você está seguindo esta empresa");
    }

    /** Companies by name or keywords (case-insensitive, part of the name or sector) and ids; Sended tells whether the candidate's CV went to it. */
    private JsonObject list(JsonObject find) {
        String name = Records.text(find, "Name").trim().toLowerCase();
        String keywords = Records.text(find, "Keywords").trim().toLowerCase();
        JsonArray sent = Records.array(Records.candidate(data), "SentCompanies");
        List<JsonObject> companies = new ArrayList<>();
        for (JsonElement element : file().getAsJsonArray("Companies")) {
            JsonObject company = element.getAsJsonObject();
            String text = (Records.text(company, "Name") + " " + Records.text(company, "Sector")).toLowerCase();
            if (text.contains(name) && text.contains(keywords) && Records.allows(find, "IdsCompany", company.get("IdCompany").getAsLong())) {
                JsonObject row = summary(company);
                row.addProperty("Sended", sent.contains(company.get("IdCompany")));
                companies.add(row);
            }
        }
        return Records.page(companies, find);
    }

    /** The Company row of a list: the profile without its long texts. */
    private static JsonObject summary(JsonObject company) {
        JsonObject row = company.deepCopy();
        row.remove("Descriptions");
        row.remove("Awards");
        return row;
    }

    /**
     * The companies that viewed (mode 2) or highlighted (other modes) the candidate's CV within
     * the last IdPeriod days (0: any time), newest first, with the counts of both in Counters.
     */
    private JsonObject visualizations(JsonObject find) {
        long idCandidate = Records.number(find, "IdCandidate", 0);
        long period = Records.number(find, "IdPeriod", 0);
        long mode = Records.number(find, "IdCandidateVisualizationMode", 2);
        List<JsonObject> companies = new ArrayList<>();
        int visualized = 0;
        int highlighted = 0;
        for (JsonElement element : Records.array(file(), "Visualizations")) {
            JsonObject visualization = element.getAsJsonObject();
            if (Records.number(visualization, "IdCandidate", 0) != idCandidate
                    || (period > 0 && visualization.get("Days").getAsLong() > period)) {
                continue;
            }
            boolean view = visualization.get("Mode").getAsInt() == 2;
            if (view) {
                visualized++;
            } else {
                highlighted++;
            }
            if (view == (mode == 2)) {
                JsonObject row = summary(company(visualization.get("IdCompany").getAsLong()));
                row.addProperty("Date", LocalDate.now().minusDays(visualization.get("Days").getAsLong()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                companies.add(row);
            }
        }
        JsonObject counters = new JsonObject();
        counters.addProperty("Visualized", visualized);
        counters.addProperty("Highlighted", highlighted);
        JsonObject list = Records.page(companies, find);
        list.add("Counters", counters);
        return list;
    }

    /** Comments of the companies in Find.IdCompany, filtered by IdJob and IdLocation2, with the filter choices and the evaluation of the match. */
    private JsonObject comments(JsonObject find) {
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> every = new ArrayList<>();
        for (JsonElement company : file().getAsJsonArray("Companies")) {
            every.addAll(comments(company.getAsJsonObject().get("IdCompany").getAsLong()));
        }
        for (JsonObject comment : every) {
            if (Records.allows(find, "IdCompany", comment.get("IdCompany").getAsLong())) {
                all.add(comment);
            }
        }
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : all) {
            if (Records.allows(find, "IdJob", Records.number(comment, "IdJob", 0))
                    && Records.allows(find, "IdLocation2", Records.number(comment, "IdLocation2", 0))) {
                comments.add(comment);
            }
        }
        JsonObject list = Records.page(comments, find);
        filters(list, all);
        list.add("Evaluation", evaluation(comments));
        return list;
    }

    /** Interviews of Find.IdCompany, filtered by IdJob and IdLocation2 when not 0. */
    private JsonObject interviews(JsonObject find) {
        List<JsonObject> all = interviews(Records.number(find, "IdCompany", 0));
        long idJob = Records.number(find, "IdJob", 0);
        long idLocation2 = Records.number(find, "IdLocation2", 0);
        List<JsonObject> interviews = new ArrayList<>();
        for (JsonObject interview : all) {
            if ((idJob == 0 || Records.number(interview, "IdJob", 0) == idJob)
                    && (idLocation2 == 0 || Records.number(interview, "IdLocation2", 0) == idLocation2)) {
                interviews.add(interview);
            }
        }
        JsonObject list = Records.page(interviews, find);
        filters(list, all);
        list.add("Evaluation", interviewEvaluation(interviews));
        return list;
    }

    /** Salaries of Find.IdCompany (0: of every company), filtered by the jobs IdCompanyJob and IdLocation2. */
    private JsonObject salaries(JsonObject find) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject salary : of("Salaries", Records.number(find, "IdCompany", 0))) {
            if (Records.allows(find, "IdCompanyJob", salary.get("IdJob").getAsLong())) {
                all.add(salary);
            }
        }
        long idLocation2 = Records.number(find, "IdLocation2", 0);
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject salary : all) {
            if (idLocation2 == 0 || salary.get("IdLocation2").getAsLong() == idLocation2) {
                reports.add(salary);
            }
        }
        // Without a company (a job's salaries), the rows are the companies.
        JsonObject grouped = grouped(reports, Records.number(find, "IdCompany", 0) == 0);
        List<JsonObject> items = new ArrayList<>();
        grouped.getAsJsonArray("List").forEach(item -> items.add(item.getAsJsonObject()));
        JsonObject list = Records.page(items, find);
        filters(list, all);
        list.add("Average", grouped.get("Average"));
        return list;
    }

    /**
     * Groups salary reports by job into CompanySalary rows (Id = job id, Salary = average, Count,
     * Percentage = share of the reports, Detail = the range) and their overall Average.
     */
    private JsonObject grouped(List<JsonObject> reports, boolean byCompany) {
        Map<Long, List<JsonObject>> byJob = new LinkedHashMap<>();
        for (JsonObject report : reports) {
            long key = byCompany ? Records.number(company(report.get("IdCompany").getAsLong()), "IdCompanyEvaluation", 0) : report.get("IdJob").getAsLong();
            byJob.computeIfAbsent(key, id -> new ArrayList<>()).add(report);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, List<JsonObject>> job : byJob.entrySet()) {
            JsonObject salary = salary(job.getValue(), reports.size());
            salary.addProperty("Id", job.getKey());
            salary.addProperty("Job", Records.text(job.getValue().get(0), "Job"));
            salary.addProperty("Name", byCompany ? Records.text(company(-job.getKey()), "Name") : Records.text(job.getValue().get(0), "Job"));
            list.add(salary);
        }
        JsonObject grouped = new JsonObject();
        grouped.add("List", list);
        grouped.add("Average", salary(reports, reports.size()));
        return grouped;
    }

    private static JsonObject salary(List<JsonObject> reports, int total) {
        double sum = 0;
        double min = Double.MAX_VALUE;
        double max = 0;
        for (JsonObject report : reports) {
            double value = report.get("Salary").getAsDouble();
            sum += value;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("Min", reports.isEmpty() ? 0 : min);
        detail.addProperty("Max", max);
        detail.addProperty("Count", reports.size());
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject salary = new JsonObject();
        salary.addProperty("Id", 0);
        salary.addProperty("Salary", reports.isEmpty() ? 0 : Math.round(sum / reports.size()));
        salary.addProperty("Count", reports.size());
        salary.addProperty("Percentage", total == 0 ? 0 : reports.size() * 100 / total);
        salary.add("Detail", details);
        return salary;
    }

    /** Vacancies of the companies in Find.IdCompany, filtered by IdJob and IdLocation2, with the filter choices. */
    private JsonObject vacancies(JsonObject find) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : data.file("vacancies").getAsJsonArray("Vacancies")) {
            JsonObject vacancy = element.getAsJsonObject();
            if (Records.allows(find, "IdCompany", vacancy.get("IdCompany").getAsLong())) {
                all.add(VacancyService.rated(data, vacancy.deepCopy()));
            }
        }
        List<JsonObject> vacancies = new ArrayList<>();
        for (JsonObject vacancy : all) {
            if (Records.allows(find, "IdJob", Records.number(vacancy, "IdJob", 0))
                    && Records.allows(find, "IdLocation2", Records.number(vacancy, "IdLocation2", 0))) {
                vacancies.add(vacancy);
            }
        }
        JsonObject list = Records.page(vacancies, find);
        filters(list, all);
        return list;
    }

    /** All the benefits of a company, in one page. */
    private JsonObject benefits(long idCompany) {
        List<JsonObject> benefits = new ArrayList<>();
        long mentions = of("Benefits", idCompany).stream().mapToLong(benefit -> Records.number(benefit, "Count", 0)).sum();
        for (JsonObject benefit : of("Benefits", idCompany)) {
            // Name, and Percentage: its share of the mentions of the company's benefits.
            JsonObject copy = benefit.deepCopy();
            copy.addProperty("Name", Records.text(benefit, "Benefit"));
            copy.addProperty("Percentage", Records.number(benefit, "Count", 0) * 100 / mentions);
            benefits.add(copy);
        }
        JsonObject find = new JsonObject();
        find.addProperty("PageSize", benefits.size());
        return Records.page(benefits, find);
    }

    /** Photos of Find.IdCompany, numbered by their position (Index). */
    private JsonObject multimedias(JsonObject find) {
        List<JsonObject> multimedias = new ArrayList<>();
        for (JsonObject multimedia : of("Multimedias", Records.number(find, "IdCompany", 0))) {
            JsonObject copy = multimedia.deepCopy();
            copy.addProperty("Index", multimedias.size());
            multimedias.add(copy);
        }
        return Records.page(multimedias, find);
    }

    /** Stores the user's vote (Hit) on a comment (IdType 1) or an interview (IdType 3). */
    private JsonObject insertHit(JsonObject body) {
        int idType = (int) Records.number(body, "IdType", 0);
        long id = Records.number(body, "Id", 0);
        if (!exists(idType, id)) {
            return Records.error(1, "Avaliação não encontrada");
        }
        JsonArray hits = Records.array(file(), "Hits");
        for (int i = hits.size() - 1; i >= 0; i--) {
            JsonObject hit = hits.get(i).getAsJsonObject();
            if (hit.get("IdType").getAsInt() == idType && hit.get("Id").getAsLong() == id) {
                hits.remove(i);
            }
        }
        JsonObject hit = new JsonObject();
        hit.addProperty("IdType", idType);
        hit.addProperty("Id", id);
        hit.add("Hit", body.get("Hit"));
        hits.add(hit);
        return Records.error(0, "");
    }

    /** Whether the comment (IdType 1) or interview (IdType 3) with the id exists. */
    private boolean exists(int idType, long id) {
        return idType == HIT_COMMENT ? Records.find(Records.array(file(), "Comments"), "IdComment", id) != null
                : idType == HIT_INTERVIEW && interviewExists(id);
    }

    private boolean interviewExists(long idInterview) {
        for (JsonElement company : file().getAsJsonArray("Companies")) {
            if (Records.find(array(interviews(company.getAsJsonObject().get("IdCompany").getAsLong())), "IdInterview", idInterview) != null) {
                return true;
            }
        }
        return false;
    }

    /** Stores a photo of a company (Data: the file, one byte per element); it is listed from then on. */
    private JsonObject insertMultimedia(JsonObject body) {
        long idCompany = Records.number(body, "IdCompany", 0);
        JsonArray bytes = body.has("Data") && body.get("Data").isJsonArray() ? body.getAsJsonArray("Data") : new JsonArray();
        if (company(idCompany) == null) {
            return Records.error(1, "Empresa não encontrada");
        }
        if (bytes.size() == 0 || bytes.size() > MAX_MULTIMEDIA) {
            return Records.error(2, "A foto deve ter até 5 MB");
        }
        long id = data.nextId();
        JsonObject multimedia = new JsonObject();
        multimedia.addProperty("IdMultimedia", id);
        multimedia.addProperty("IdCompany", idCompany);
        multimedia.addProperty("IdMultimediaType", 1);
        multimedia.addProperty("Title", Records.text(body, "Description"));
        multimedia.addProperty("InsertDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        multimedia.addProperty("Url", "https://mobile.example/company/multimedia/" + id + ".jpg");
        multimedia.addProperty("UrlBig", "https://mobile.example/company/multimedia/" + id + "_big.jpg");
        multimedia.addProperty("Size", bytes.size());
        Records.array(file(), "Multimedias").add(multimedia);
        return Records.error(0, "Foto enviada");
    }

    /**
     * Stores the user's report of a comment (IdType 1) or an interview (IdType 3), by Id, or of a
     * photo (IdType 5), by Url, with its Reason.
     */
    private JsonObject denounce(JsonObject body) {
        int idType = (int) Records.number(body, "IdType", 0);
        String url = Records.text(body, "Url");
        if (idType == DENOUNCE_MULTIMEDIA ? !multimediaExists(url) : !exists(idType, Records.number(body, "Id", 0))) {
            return Records.error(1, "Conteúdo não encontrado");
        }
        if (Records.text(body, "Reason").trim().isEmpty()) {
            return Records.error(2, "Informe o motivo da denúncia");
        }
        Records.array(file(), "Denounces").add(body.deepCopy());
        return Records.error(0, "");
    }

    private boolean multimediaExists(String url) {
        for (JsonObject multimedia : of("Multimedias", 0)) {
            if (!url.isEmpty() && Records.text(multimedia, "Url").equals(url)) {
                return true;
            }
        }
        return false;
    }
}
