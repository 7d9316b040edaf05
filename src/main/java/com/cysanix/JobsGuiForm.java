/*
 * A client-side window that lists five jobs in evenly spaced columns, each with Join and Info
 * buttons, plus a Leave button and a label showing the current job. Join and Leave send /job chat
 * commands through the client's network and update the label at once, without waiting for any
 * reply. Info swaps this form for a JobsJobInfoForm built from the per-job progress arrays, which
 * are indexed in the same order as JOB_CODES.
 */
package com.cysanix;

import java.util.Locale;

import necesse.engine.network.client.Client;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.gfx.forms.Form;
import necesse.gfx.forms.MainGameFormManager;
import necesse.gfx.forms.components.FormLabel;
import necesse.gfx.forms.components.FormTextButton;
import necesse.gfx.gameFont.FontOptions;

public class JobsGuiForm extends Form {

    private final Client client;
    /**
     * Used only to open the info form; when it is null, the Info buttons do nothing.
     */
    private final MainGameFormManager formManager;

    // canonical key (lowercase) for server calls
    private final String canonicalName;
    // pretty name za GUI
    final String displayName;

    // trenutno odabrani job
    private String currentJob;
    /**
     * Kept so that setCurrentJob can rewrite the label text after the form is built.
     */
    private FormLabel currentJobLabel;

    // progress po jobu
    private final int[] jobActions;  // akcije / XP za svaki job
    /**
     * Both arrays are read by job index, and an index past their length shows as 0 in the info
     * form.
     */
    private final int[] jobRanks;    // level (rank) za svaki job

    // što šaljemo ka serveru / šta prikazujemo korisniku
    private static final String[] JOB_CODES = {
            "WOODCUTTER",
            "MINER",
            "HUNTER",
            "SLAYER",
            "FISHER"
    };

    /**
     * Must keep the same length and order as JOB_CODES, because one index picks both the command
     * code and the shown name.
     */
    private static final String[] JOB_NAMES = {
            "Woodcutter",
            "Miner",
            "Hunter",
            "Slayer",
            "Fisher"
    };

    public JobsGuiForm(Client client,
                       MainGameFormManager formManager,
                       String canonicalName,
                       String displayName,
                       String currentJob,
                       int[] jobActions,
                       int[] jobRanks) {

        // Width 900 and height 260; the column layout below is computed from this width.
        super("jobsGuiForm", 900, 260);

        this.client = client;
        this.formManager = formManager;

        this.canonicalName = canonicalName;
        this.displayName = (displayName != null ? displayName : canonicalName);

        // default ako nema ništa snimljeno
        if (currentJob == null || currentJob.isEmpty()) {
            this.currentJob = "Unemployed";
        } else {
            this.currentJob = currentJob;
        }

        // Null arrays become empty ones, so the lookups in onInfoJob fall back to 0 instead of
        // failing.
        this.jobActions = (jobActions != null ? jobActions : new int[0]);
        this.jobRanks   = (jobRanks   != null ? jobRanks   : new int[0]);

        buildGui();
    }

    private void buildGui() {
        // Title
        FontOptions titleFont = new FontOptions(22);
        FontOptions infoFont = new FontOptions(16);
        FontOptions jobFont = new FontOptions(16);

        // Close
        FormTextButton closeBtn = addComponent(new FormTextButton("X", getWidth() - 26, 6, 20));
        closeBtn.onClicked(e -> setHidden(true));

        addComponent(new FormLabel("Jobs - " + displayName, titleFont, -1, 16, 16));

        currentJobLabel = addComponent(new FormLabel("Your current Job: " + currentJob, infoFont, -1, 16, 52));

        // --- UPOZORENJE KORISNIKU ---
        addComponent(new FormLabel(
                "Choose a job and click Join to start, or Leave to quit your job.",
                new FontOptions(14), -1, 16, 74
        ));
        addComponent(new FormLabel(
                "Each job gives coins as you work, and every rank automatically grants you a special kit.",
                new FontOptions(14), -1, 16, 92
        ));

        // --- KOLONE POSLOVA ---
        int rowYNames   = 120;  // naslovi poslova
        int rowYButtons = 150;  // Join/Info button redovi

        int colCount = JOB_CODES.length;
        int leftMargin = 80;
        int rightMargin = 80;

        int usableWidth = getWidth() - leftMargin - rightMargin;
        // With a width of 900 and 80 px margins, the usable width is 740. Four gaps give a step of
        // 185, so the column centres fall at 80, 265, 450, 635 and 820.
        int colStep = (colCount > 1) ? (usableWidth / (colCount - 1)) : 0;

        for (int i = 0; i < colCount; i++) {
            // Join sits 70 px left of the centre and Info 10 px right of it, each 60 wide, which
            // leaves a 20 px gap between them.
            int colX = leftMargin + i * colStep;

            // naziv posla
            String jobNice = JOB_NAMES[i];
            addComponent(new FormLabel(jobNice.toUpperCase(Locale.ROOT), jobFont, -1, colX - 60, rowYNames));

            // Join dugme -> trenutno radi LOKALNO (vizualno + ide /job join serveru)
            FormTextButton joinBtn = addComponent(new FormTextButton("Join", colX - 70, rowYButtons, 60));
            // Copied into an effectively final local so that each button's lambda keeps its own
            // column index.
            int idx = i; // lambda needs effectively final
            joinBtn.onClicked(e -> onJoinJob(idx));

            // Info dugme
            FormTextButton infoBtn = addComponent(new FormTextButton("Info", colX + 10, rowYButtons, 60));
            infoBtn.onClicked(e -> onInfoJob(idx));
        }

        // Leave job dugme
        FormTextButton leaveBtn = addComponent(new FormTextButton("Leave job", getWidth()/2 - 70, 200, 140));
        leaveBtn.onClicked(e -> onLeaveJob());
    }

    private void onJoinJob(int index) {
        // Without a client, nothing is sent and the label stays unchanged.
        if (client == null) return;
        if (index < 0 || index >= JOB_CODES.length) return;

        // canonical job code for server (use lowercase in chat command)
        String code = JOB_CODES[index].toLowerCase(Locale.ROOT);
        String nice = JOB_NAMES[index];

        // Send the /job join <job> command to server
        String cmd = "/job join " + code;
        // Sends, for example, /job join woodcutter as a chat message from this client's slot. A
        // send failure is only logged, and the label still switches to the chosen job.
        try {
            client.network.sendPacket(new PacketChatMessage(client.getSlot(), cmd));
        } catch (Throwable t) {
            System.out.println("[JobsMod] Failed to send /job join cmd: " + t);
        }

        // update UI
        setCurrentJob(nice);
    }

    private void onLeaveJob() {
        if (client == null) return;
        try {
            client.network.sendPacket(new PacketChatMessage(client.getSlot(), "/job leave"));
        } catch (Throwable t) {
            System.out.println("[JobsMod] Failed to send /job leave cmd: " + t);
        }

        // The label changes to Unemployed even if sending failed.
        setCurrentJob("Unemployed");
    }

    // Otvara info formu za job i sakriva ovu formu
    private void onInfoJob(int index) {
        if (formManager == null) return;

        // IDI kroz JOB_NAMES za nazive (bez "unemployed")
        if (index < 0 || index >= JOB_CODES.length) return;

        String jobNice = JOB_NAMES[index];

        // koristi jobActions i jobRanks ako su prosleeni
        int xp = (jobActions != null && index < jobActions.length) ? jobActions[index] : 0;
        // Values come from the arrays given at construction and are not refreshed after Join or
        // Leave.
        int rank = (jobRanks != null && index < jobRanks.length) ? jobRanks[index] : 0;

        // Passing this form as parent lets the info form's X and Back buttons show it again.
        JobsJobInfoForm infoForm = new JobsJobInfoForm(formManager, this, displayName, jobNice, rank, xp);
        formManager.addComponent(infoForm);
        this.setHidden(true);
        infoForm.setHidden(false);
    }

    private void setCurrentJob(String jobName) {
        // A null or empty name falls back to Unemployed, the same default the constructor uses.
        currentJob = (jobName == null || jobName.isEmpty()) ? "Unemployed" : jobName;
        if (currentJobLabel != null) {
            currentJobLabel.setText("Your current Job: " + currentJob);
        }
    }
}
