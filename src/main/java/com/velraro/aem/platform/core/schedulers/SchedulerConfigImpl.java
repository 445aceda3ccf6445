/*
 * Registers this Runnable with the Sling Scheduler so that run is called on the configured cron
 * expression. Activation schedules the job, and modification unschedules it under the previous
 * configuration's name before scheduling it again. Deactivation unschedules it by name, and the
 * config field carries the last applied configuration between these calls.
 */
package com.velraro.aem.platform.core.schedulers;

import org.apache.sling.commons.scheduler.ScheduleOptions;
import org.apache.sling.commons.scheduler.Scheduler;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Modified;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.metatype.annotations.Designate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(service = Runnable.class, immediate = true)
@Designate(ocd = SchedulerConfig.class)
public class SchedulerConfigImpl implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(SchedulerConfigImpl.class);

    @Reference
    private Scheduler scheduler;

    /**
     * Holds the configuration most recently passed to addScheduler; modified reads it to find the
     * old job name.
     */
    private SchedulerConfig config;

    @Activate
    protected void activate(SchedulerConfig schedulerConfig) {
        log.error(" PracticeScheduledTask activate method called");
        addScheduler(schedulerConfig);
    }

    @Deactivate
    protected void deactivate(SchedulerConfig config) {
        scheduler.unschedule(config.schedulerName());
    }

    /**
     * Unschedule first so the job is rebuilt with the changed name, expression and options.
     */
    @Modified
    protected void modified(SchedulerConfig config) {
        // Must use the stored configuration, since the new one may carry a different name.
        removeScheduler(this.config);
        addScheduler(config);
    }

    public void addScheduler(SchedulerConfig schedulerConfig) {
        // Stored even when disabled, so a later modification still unschedules by this name.
        config = schedulerConfig;
        if (schedulerConfig.enableScheduler()) {
            ScheduleOptions scheduleOptions = scheduler.EXPR(schedulerConfig.schedulerExpression());
            scheduleOptions.name(schedulerConfig.schedulerName());
            scheduleOptions.canRunConcurrently(schedulerConfig.concurrentScheduler());
            // schedule returns false when the job was not added, and then nothing is logged.
            if (scheduler.schedule(this, scheduleOptions)) {
                log.error("Scheduler added successfully name='{}'", schedulerConfig.schedulerName());
            }
        } else {
            log.error("SimpleScheduledTask disabled");
        }
    }

    public void removeScheduler(SchedulerConfig config) {
        scheduler.unschedule(config.schedulerName());
    }

    @Override
    public void run() {
        log.info("im in runmethod");
    }
}
