package com.zaltafen;

import static com.zaltafen.StandIn.run;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltafen.StandIn.Reply;
import com.zaltafen.entities.Courses.CourseFull;
import com.zaltafen.wswrappers.WSCourses;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web-service tasks (wswrappers.WS*) against the server stand-in: the error path that no job
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void serverExceptionReachesOnFailure() throws Exception {
        Reply<CourseFull> course = new Reply<>();
        run(WSCourses.Read.getInstance(course), new WSCourses.Read.Params(999));
        assertNull(course.result);
        assertNotNull(course.exception);
        // The exception's message keeps the server's own error text.
        assertTrue(course.exception.getMessage().contains("Course not found"));
    }
}
