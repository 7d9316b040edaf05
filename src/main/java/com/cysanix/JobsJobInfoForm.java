package com.cysanix;

import necesse.gfx.forms.Form;
import necesse.gfx.forms.MainGameFormManager;
import necesse.gfx.forms.components.FormLabel;
import necesse.gfx.forms.components.FormTextButton;
import necesse.gfx.gameFont.FontOptions;

/**
 * Read-only stats view opened from JobsGuiForm.
 */
public class JobsJobInfoForm extends Form {

    private final JobsGuiForm parent;

    /**
     * jobName must be non-null because it forms the form name. parent may be null, in which case
     * closing only removes this form.
     */
    public JobsJobInfoForm(MainGameFormManager fm, JobsGuiForm parent, String playerName, String jobName, int rank, int xp) {
        // odaberi razumnu visinu obzirom koliko elemenata dodajemo
        super("jobsJobInfoForm_" + jobName.toLowerCase(), 500, 200);
        this.parent = parent;

        final FontOptions titleFont = new FontOptions(20);
        final FontOptions infoFont  = new FontOptions(16);

        // close button (X)
        FormTextButton closeBtn = addComponent(new FormTextButton("X", getWidth() - 26, 6, 20));
        // X and Back behave the same way: remove this form and show the parent again.
        closeBtn.onClicked(e -> {
            setHidden(true);
            fm.removeComponent(this);
            if (parent != null) parent.setHidden(false);
        });

        // Title
        addComponent(new FormLabel("Job info - " + jobName, titleFont, -1, 16, 16));

        // Player name + stats
        addComponent(new FormLabel("Player: " + playerName, infoFont, -1, 16, 48));
        addComponent(new FormLabel("Level (rank): " + rank, infoFont, -1, 16, 76));
        addComponent(new FormLabel("XP: " + xp, infoFont, -1, 16, 104));

        // Back button
        FormTextButton backBtn = addComponent(new FormTextButton("Back", getWidth()/2 - 50, 140, 100));
        backBtn.onClicked(e -> {
            setHidden(true);
            fm.removeComponent(this);
            if (parent != null) parent.setHidden(false);
        });
    }
}
