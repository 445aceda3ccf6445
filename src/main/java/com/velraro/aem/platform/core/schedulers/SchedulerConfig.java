/*
 * Declares the OSGi metatype configuration for a Sling scheduled job: its name, cron expression,
 * on/off switch, concurrency flag and a free-text property. A method's default applies when no
 * value is configured.
 */
package com.velraro.aem.platform.core.schedulers;

import org.osgi.service.metatype.annotations.AttributeDefinition;
import org.osgi.service.metatype.annotations.ObjectClassDefinition;

@ObjectClassDefinition(name = "SchedulerServiceConfiguration", description = "Service Configuration")
public @interface SchedulerConfig {

    /**
     * The name is also the key used to unschedule the job.
     */
    @AttributeDefinition(
            name = "Scheduler name",
            description = "Scheduler name"
    )
    String schedulerName() default "practice";

    /**
     * Quartz-style with a leading seconds field, so the default fires every 30 seconds.
     */
    @AttributeDefinition(
            name = "Cron job expression",
            description = "Cron job expression"
    )
    String schedulerExpression() default "*/30 * * * * ?";

    @AttributeDefinition(
            name = "Enable Scheduler",
            description = "Enable Scheduler"
    )
    boolean enableScheduler() default true;

    @AttributeDefinition(
            name = "Concurrent Scheduler",
            description = "Concurrent Scheduler"
    )
    boolean concurrentScheduler() default true;

    @AttributeDefinition(
            name = "Custom Property",
            description = "Custom Property"
    )
    String customProperty() default "Tested Property";

}
