/*
 * Wraps one ACRA report interaction as a Callable so it can run as a deferred task. The
 * constructor captures the interaction, a binding that carries the context and report
 * configuration, and the report file. call() reads the context and configuration from that
 * binding, casts them to Context and ReportConfig, and returns whatever performInteraction returns
 * for the file.
 */
package app.report;

import android.content.Context;

import config.ReportConfig;

import globals.AcraGlobals;

import header.HeaderDateBinding;

import java.io.File;
import java.util.concurrent.Callable;

import org.acra.interaction.ReportInteraction;

public final class ReportInteractionTask implements Callable {
    public final ReportInteraction interaction;
    public final HeaderDateBinding reporter;
    public final File reportFile;

    public ReportInteractionTask(ReportInteraction interaction, HeaderDateBinding reporter, File reportFile) {
        this.interaction = interaction;
        this.reporter = reporter;
        this.reportFile = reportFile;
    }

    @Override
    public final Object call() {
        ReportInteraction reportInteraction = this.interaction;
        HeaderDateBinding headerDateBinding = this.reporter;
        File reportFile = this.reportFile;
        AcraGlobals acraGlobals = AcraGlobals.instance;
        // The binding's context and config fields must really hold a Context and a ReportConfig,
        // or these casts throw ClassCastException when the task runs.
        Context header = (Context) headerDateBinding.context;
        ReportConfig acraReportConfig = (ReportConfig) headerDateBinding.config;
        return reportInteraction.performInteraction(header, acraReportConfig, reportFile);
    }
}
