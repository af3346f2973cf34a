package com.zaltafen;

import static com.zaltafen.StandIn.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltafen.StandIn.Reply;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Experience;
import com.zaltafen.entities.Companies.CompanyComment;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.entities.Configuration;
import com.zaltafen.entities.Courses.Course;
import com.zaltafen.entities.Courses.CourseFull;
import com.zaltafen.entities.Courses.CourseList;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.Error;
import com.zaltafen.entities.Matches.KillerList;
import com.zaltafen.entities.Messages.Message;
import com.zaltafen.entities.Messages.MessageList;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.WSCompetences;
import com.zaltafen.wswrappers.WSCourses;
import com.zaltafen.wswrappers.WSDictionaries;
import com.zaltafen.wswrappers.WSMatches;
import com.zaltafen.wswrappers.WSMessages;
import com.zaltafen.wswrappers.WSPayments;
import com.zaltafen.wswrappers.WSTests;
import com.zaltafen.wswrappers.WSUtils;
import com.zaltafen.wswrappers.WSVacancies;
import com.zaltafen.wswrappers.entities.Companies.FindComment;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web-service tasks (wswrappers.WS*) against the server stand-in: one round trip per class,
 * and the error paths the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    private static final int SAO_PAULO = Enums.Location3.SaoPaulo.Id();

    @Rule
    public final StandIn standIn = new StandIn();

    private static Candidate readCandidate() throws Exception {
        Reply<Candidate> reply = new Reply<>();
        run(WSCandidates.Read.getInstance(reply));
        return reply.get();
    }

    private static Error apply(long idVacancy) throws Exception {
        Reply<Error> reply = new Reply<>();
        run(WSMatches.Insert.getInstance("", reply), new WSMatches.Insert.Params(idVacancy, ""));
        return reply.get();
    }

    private static AlertSearchList alerts() throws Exception {
        Reply<AlertSearchList> reply = new Reply<>();
        run(WSAlerts.GetAlerts.getInstance(reply), new WSAlerts.GetAlerts.Params());
        return reply.get();
    }

    @Test
    public void utilsKeepAliveAndConfiguration() throws Exception {
        Reply<Boolean> alive = new Reply<>();
        run(WSUtils.KeepAlive.getInstance(alive));
        assertTrue(alive.get());

        Configuration configuration = WSUtils.ReadConfiguration.getInstance().execute().get().getResult();
        assertEquals(30, configuration.getAutoLoginDays());
        assertEquals(30, Singleton.getConfiguration().getAutoLoginDays());
        assertTrue(Singleton.getConfiguration().isAdvisor());
    }

    @Test
    public void candidateReadBringsTheSeededAccount() throws Exception {
        Candidate candidate = readCandidate();
        assertEquals("Ana", candidate.getName());
        assertEquals(Arrays.asList(102L, 106L), candidate.getVacancies());
        assertEquals(5001, candidate.getContract().getIdPaymentRecurring());
        assertTrue(candidate.getContract().isRecurring());
        assertTrue(candidate.getCompetences().isEnabled());
        assertTrue(candidate.getTests().isEmpty());
        assertEquals(SAO_PAULO, candidate.getIdLocation3());
        for (Experience experience : candidate.getExperiences())
            assertEquals(Enums.Location1.Brasil.Id(), experience.getIdLocation1());
        // Read also refreshes the signed-in candidate.
        assertEquals("Ana", Singleton.getCandidate().getName());
    }

    @Test
    public void vacancySearchByCityReturnsOnlyThatCity() throws Exception {
        Find find = new Find();
        find.setIdLocation3(new int[]{SAO_PAULO});
        Reply<VacancyList> reply = new Reply<>();
        run(WSVacancies.List.getInstance(reply), new WSVacancies.List.Params(find));

        List<Long> ids = new ArrayList<>();
        for (Vacancy vacancy : reply.get().getList()) {
            assertEquals("São Paulo", vacancy.getLocation3());
            ids.add(vacancy.getIdVacancy());
        }
        Collections.sort(ids);
        assertEquals(Arrays.asList(101L, 103L, 104L, 106L), ids);
        assertEquals(4, reply.get().getTotal());
    }

    @Test
    public void matchApplyOnceThenAlreadyAppliedAndKillerQuestions() throws Exception {
        assertEquals(700, apply(101).getId());
        assertEquals(720, apply(101).getId());
        assertEquals(720, apply(106).getId());

        assertEquals(740, apply(103).getId());
        Reply<KillerList> killers = new Reply<>();
        run(WSMatches.ListKillers.getInstance(killers), new WSMatches.ListKillers.Params(103));
        assertFalse(killers.get().getList().isEmpty());
    }

    @Test
    public void messageInsertThenListShowsIt() throws Exception {
        Reply<Message> inserted = new Reply<>();
        run(WSMessages.Insert.getInstance("", inserted), new WSMessages.Insert.Params(102, 3, "Tenho disponibilidade na terça."));
        assertEquals("Tenho disponibilidade na terça.", inserted.get().getText());
        assertTrue(inserted.get().isCandidate());

        Reply<MessageList> list = new Reply<>();
        run(WSMessages.List.getInstance(list), new WSMessages.List.Params(102, 1, 20));
        List<String> texts = new ArrayList<>();
        for (Message message : list.get().getList())
            texts.add(message.getText());
        assertTrue(texts.contains("Tenho disponibilidade na terça."));
        assertEquals(2, texts.size());
    }

    @Test
    public void alertCreateToggleAndDelete() throws Exception {
        Find find = new Find();
        find.setIdLocation3(new int[]{SAO_PAULO});
        Reply<AlertSearchList> searched = new Reply<>();
        run(WSAlerts.Search.getInstance(searched), new WSAlerts.Search.Params(Collections.singletonList(find)));
        AlertSearch search = searched.get().get(0);
        assertFalse(search.exist());

        Reply<AlertSearch> created = new Reply<>();
        run(WSAlerts.Create.getInstance(created), new WSAlerts.Create.Params(search, (byte) 2));
        AlertSearch alert = created.get();
        assertTrue(alert.exist());
        assertEquals(0, alert.getError().getId());
        assertEquals(3, alerts().count());

        alert.setIdStatus((byte) 6);
        Reply<Error> updated = new Reply<>();
        run(WSAlerts.Update.getInstance(updated), new WSAlerts.Update.Params(alert));
        assertEquals(0, updated.get().getId());
        for (AlertSearch stored : alerts().getList())
            if (stored.getIdAlert() == alert.getIdAlert())
                assertEquals(6, stored.getIdStatus());

        Reply<Error> deleted = new Reply<>();
        run(WSAlerts.Delete.getInstance(deleted), new WSAlerts.Delete.Params(new long[]{alert.getIdAlert()}));
        assertEquals(0, deleted.get().getId());
        assertEquals(2, alerts().count());
    }

    @Test
    public void companyCommentsOfTheAddedCompany() throws Exception {
        FindComment find = new FindComment(1, 10);
        find.setIdCompany(new long[]{6});
        Reply<CompanyCommentList> reply = new Reply<>();
        run(WSCompanies.ListComments.getInstance(reply), new WSCompanies.ListComments.Params(find));
        List<String> titles = new ArrayList<>();
        for (CompanyComment comment : reply.get().getList())
            titles.add(comment.getTitle());
        Collections.sort(titles);
        assertEquals(Arrays.asList("Boa cultura", "Equipe acolhedora"), titles);
    }

    @Test
    public void competencesAndTestsListTheirQuestions() throws Exception {
        Reply<com.zaltafen.entities.Competences.QuestionList> competences = new Reply<>();
        run(WSCompetences.List.getInstance(competences), new WSCompetences.List.Params());
        assertEquals(8, competences.get().count());
        assertFalse(competences.get().isFinished());

        Reply<com.zaltafen.entities.Test.QuestionList> test = new Reply<>();
        run(WSTests.List.getInstace(test), new WSTests.List.Params((short) 1, Enums.ActionTest.Init.Id()));
        assertEquals("Vocabulário", test.get().getCompetence());
        assertEquals(101, test.get().get(0).getIdQuestion());
    }

    @Test
    public void paymentDiscountOnceThenCancel() throws Exception {
        Reply<Boolean> discount = new Reply<>();
        run(WSPayments.InsertDiscount.getInstance("", discount), new WSPayments.InsertDiscount.Params(5001));
        assertTrue(discount.get());
        assertEquals(24.9 * 0.8, readCandidate().getContract().getNextPayment().getPrice(), 0.005);

        Reply<Boolean> again = new Reply<>();
        run(WSPayments.InsertDiscount.getInstance("", again), new WSPayments.InsertDiscount.Params(5001));
        assertFalse(again.get());

        Reply<Boolean> cancel = new Reply<>();
        run(WSPayments.Cancel.getInstance("", cancel), new WSPayments.Cancel.Params(StandIn.ID_CANDIDATE, 5001, new String[]{"2"}, false));
        assertTrue(cancel.get());
        assertEquals(Enums.PaymentStatus.Canceled.Id(), readCandidate().getContract().getNextPayment().getStatus());
    }

    @Test
    public void dictionariesServeCourseMethodsAndCitiesByState() throws Exception {
        Reply<List<Object>> methods = new Reply<>();
        run(WSDictionaries.Read.getInstance(methods), new WSDictionaries.Read.Params(Enums.Dictionaries.Method.Id(), 0));
        assertEquals("Presencial", ((Dictionary) methods.get().get(0)).getText());
        assertEquals(2, methods.get().size());

        Reply<List<Object>> cities = new Reply<>();
        run(WSDictionaries.Read.getInstance(cities), new WSDictionaries.Read.Params(Enums.Dictionaries.Location3.Id(), 25));
        List<Integer> values = new ArrayList<>();
        for (Object city : cities.get())
            values.add(((Dictionary) city).getValue());
        assertTrue(values.contains(SAO_PAULO));
        assertFalse(values.contains(Enums.Location3.RioJaneiro.Id()));
    }

    @Test
    public void courseSearchByCityReturnsOnlyThatCity() throws Exception {
        com.zaltafen.wswrappers.entities.Courses.Find find = new com.zaltafen.wswrappers.entities.Courses.Find();
        find.setIdLocation3(new int[]{SAO_PAULO});
        Reply<CourseList> reply = new Reply<>();
        run(WSCourses.List.getInstance(reply), new WSCourses.List.Params(find));
        List<Integer> ids = new ArrayList<>();
        for (Course course : reply.get().getList())
            ids.add(course.getIdCourse());
        assertEquals(Arrays.asList(301, 303, 305), ids);
    }

    @Test
    public void errorPaths() throws Exception {
        // A server exception reaches onFailure.
        Reply<CourseFull> course = new Reply<>();
        run(WSCourses.Read.getInstance(course), new WSCourses.Read.Params(999));
        assertNull(course.result);
        assertNotNull(course.exception);
        assertTrue(course.exception.getMessage().contains("Course not found"));

        // A non-zero Error code reaches the caller as the result.
        Reply<Error> withdraw = new Reply<>();
        run(WSMatches.Delete.getInstance("", withdraw), new WSMatches.Delete.Params(999));
        assertEquals(1, withdraw.get().getId());
        assertEquals("Candidatura não encontrada.", withdraw.get().getDescription());
    }
}
