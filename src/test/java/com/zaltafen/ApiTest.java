package com.zaltafen;

import static com.zaltafen.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltafen.StandIn.Reply;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.candidate.CandidateLite;
import com.zaltafen.models.company.Brand;
import com.zaltafen.models.company.BrandList;
import com.zaltafen.models.event.VacancyMatch;
import com.zaltafen.models.salary.Salaries;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.models.vacancy.VacancyList;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.network.ApiCandidates;
import com.zaltafen.network.ApiCompanies;
import com.zaltafen.network.ApiEvents;
import com.zaltafen.network.ApiSalaries;
import com.zaltafen.network.ApiVacancies;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The API calls (network.Api*) against the server stand-in, signed in with the OAuth password
 * grant: one call per class, and the refused grant the Suggest screens turn into a logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void candidateLiteIsTheSignedInCandidate() throws Exception {
        CandidateLite lite = call(ApiCandidates.Lite.instance(), null).get();
        assertEquals("candidate@example.com", lite.getEmail());
        assertFalse(lite.isPremium());
        assertTrue(lite.getIdVacancyMatchesList().containsAll(Arrays.asList(102, 106)));
    }

    @Test
    public void vacancySearchByCityReturnsOnlyThatCity() throws Exception {
        VacancyFilter filter = new VacancyFilter(null, null, null, null, Enums.Location3.RioJaneiro.Id());
        VacancyList list = call(ApiVacancies.List.instance(), filter).get();
        Set<Integer> ids = new HashSet<>();
        for (VacancyListItem item : list.getData()) {
            assertEquals("Rio de Janeiro", item.getLocation3());
            ids.add(item.getIdVacancy());
        }
        assertEquals(new HashSet<>(Arrays.asList(102, 105, 107)), ids);
        assertTrue(list.getSearch().endsWith("em Rio de Janeiro"));
    }

    @Test
    public void mostPopularCompaniesFillTheSixHomeLogos() throws Exception {
        BrandList brands = call(ApiCompanies.MostPopular.instance(), null).get();
        assertEquals(6, brands.getTotal());
        Set<String> names = new HashSet<>();
        for (Brand brand : brands.getBrands()) {
            names.add(brand.getName());
            assertTrue(brand.getEvaluations() > 0);
        }
        assertEquals(6, names.size());
        assertTrue(names.containsAll(Arrays.asList("Épsilon Logística", "Zeta Educação")));
    }

    @Test
    public void salariesRankTheReports() throws Exception {
        Salaries salaries = call(ApiSalaries.GetSalaries.instance(), null).get();
        assertEquals(10, salaries.getTotal());
        assertEquals(1, salaries.getMostPopularJobs().get(0).getIdJob());
        assertEquals(6, salaries.getMaxSalaryJobs().get(0).getIdJob());
    }

    @Test
    public void eventIsAccepted() throws Exception {
        Reply<Void> reply = call(ApiEvents.VacancyMatch.instance(), new VacancyMatch("101", "1", "detail"));
        assertNull(reply.get());
    }

    @Test
    public void refusedGrantRaisesTheOAuthError() throws Exception {
        standIn.signIn("wrong-password");
        Reply<CandidateLite> reply = call(ApiCandidates.Lite.instance(), null);
        assertTrue(reply.exception instanceof IOException);
        assertTrue(reply.exception.getMessage().startsWith("OAuth"));
    }
}
