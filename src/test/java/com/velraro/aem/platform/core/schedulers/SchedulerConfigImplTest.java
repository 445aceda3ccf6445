/*
 * Tests a Scheduler-driven component through an OSGi mock context, with a mocked Sling Scheduler
 * registered before each test so the component gets it injected on activation. The tests check
 * scheduling with default values, that disabling schedules nothing, rescheduling on modification,
 * unscheduling on deactivation, and that the metatype XML names the implementation class.
 */
package com.velraro.aem.platform.core.schedulers;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.*;

import org.apache.sling.commons.scheduler.ScheduleOptions;
import org.apache.sling.commons.scheduler.Scheduler;
import org.apache.sling.testing.mock.osgi.MockOsgi;
import org.apache.sling.testing.mock.osgi.junit5.OsgiContext;
import org.apache.sling.testing.mock.osgi.junit5.OsgiContextExtension;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OsgiContextExtension.class)
class SchedulerConfigImplTest {
    private final OsgiContext context = new OsgiContext();
    private final Scheduler scheduler = mock(Scheduler.class);
    private final ScheduleOptions options = mock(ScheduleOptions.class);

    @BeforeEach
    void setUp() {
        // Every EXPR call returns this one shared options mock, so the tests can verify the name
        // and concurrency set on it, and pass it to schedule.
        when(scheduler.EXPR(anyString())).thenReturn(options);
        context.registerService(Scheduler.class, scheduler);
    }

    @Test
    void activationSchedulesItselfWithDefaults() {
        var job = context.registerInjectActivateService(SchedulerConfigImpl.class);
        // With no properties given, these values are the defaults: expression, name "practice",
        // and concurrent runs allowed.
        verify(scheduler).EXPR("*/30 * * * * ?");
        verify(options).name("practice");
        verify(options).canRunConcurrently(true);
        verify(scheduler).schedule(job, options);
    }

    @Test
    void disabledSchedulesNothing() {
        context.registerInjectActivateService(SchedulerConfigImpl.class, "enableScheduler", false);
        verify(scheduler, never()).schedule(any(), any());
    }

    @Test
    void modifiedReschedulesByNewName() {
        var job = context.registerInjectActivateService(SchedulerConfigImpl.class);
        MockOsgi.modified(job, context.bundleContext(), "schedulerName", "nightly",
                "schedulerExpression", "0 0 2 * * ?", "concurrentScheduler", false);
        // The order matters here: the job under the old name "practice" is removed before it is
        // scheduled again under "nightly".
        var order = inOrder(scheduler, options);
        order.verify(scheduler).unschedule("practice");
        order.verify(scheduler).EXPR("0 0 2 * * ?");
        order.verify(options).name("nightly");
        order.verify(options).canRunConcurrently(false);
        order.verify(scheduler).schedule(job, options);
    }

    @Test
    void deactivationUnschedulesByName() {
        var job = context.registerInjectActivateService(SchedulerConfigImpl.class);
        // The name given at deactivation, not the default, is the one passed to unschedule.
        MockOsgi.deactivate(job, context.bundleContext(), "schedulerName", "nightly");
        verify(scheduler).unschedule("nightly");
    }

    @Test
    void metatypeDesignatesTheComponent() throws Exception {
        // The metatype file is looked up by the config type's class name, and is expected to
        // mention the implementation class.
        var xml = getClass().getResourceAsStream("/OSGI-INF/metatype/" + SchedulerConfig.class.getName() + ".xml");
        assertTrue(new String(xml.readAllBytes()).contains(SchedulerConfigImpl.class.getName()));
    }
}
