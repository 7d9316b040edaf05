/*
 * Registers a server chat command, /job, that any user may run, and sends its first argument,
 * matched without regard to case, to methods on the shared JobsMod.JOBS manager. With no argument
 * it opens the GUI. reloadcfg and xpset must pass PermissionsUtil.isAdminOrOwner first, and an
 * unknown word gets a usage line. It returns true only when a subcommand was handled.
 */
package com.cysanix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import necesse.engine.commands.AutoComplete;
import necesse.engine.commands.ChatCommand;
import necesse.engine.commands.CommandLog;
import necesse.engine.commands.CommandsManager;
import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public class JobCommand extends ChatCommand {

    // Registruj kao /job
    private JobCommand() {
        // ime + potreban rang (USER ti je za sve korisnike)
        super("job", PermissionLevel.USER);
    }

    /**
     * The constructor is private, so this is the only place an instance is created and handed to
     * the command manager.
     */
    public static void register() {
        CommandsManager.registerServerCommand(new JobCommand());
    }

    @Override
    public boolean isCheat() {
        return false;
    }

    // koristan usage za tooltip
    @Override
    public String getUsage() {
        return "/job gui>";
    }

    @Override
    public String getAction() {
        return "Jobs system";
    }

    @Override
    public String getCurrentUsage(Client client, Server server, ServerClient sc, String[] args) {
        return "Usage: /job gui";
    }

    @Override
    public List<AutoComplete> autocomplete(Client client, Server server, ServerClient sc, String[] args) {
        return Collections.emptyList();
    }

    @Override
    public boolean run(Client client, Server server, ServerClient sc, ArrayList<String> args, CommandLog log) {
        // With no ServerClient there is no player to act on, and every handler below needs one, so
        // it only logs and fails.
        if (sc == null) {
            log.add("Server-only.");
            return false;
        }

        // /job -> open GUI
        if (args.isEmpty()) {
            JobsMod.JOBS.openGui(sc);
            return true;
        }

        // Only the subcommand is lowercased with Locale.ROOT, so LIST and list both match. Later
        // arguments, such as job or player names, are passed on exactly as typed.
        String sub = args.get(0).toLowerCase(Locale.ROOT);

        if (sub.equals("reloadcfg")) {
            if (!PermissionsUtil.isAdminOrOwner(sc)) {
                JobsMod.JOBS.send(sc, "[Jobs] You don't have permission to use /job reloadcfg");
                return false;
            }
            JobsMod.JOBS.reloadConfig(sc);
            return true;
        }
        if (sub.equals("xpset")) {
            if (!PermissionsUtil.isAdminOrOwner(sc)) {
                JobsMod.JOBS.send(sc, "[Jobs] You don't have permission to use /job xpset");
                return false;
            }

            // /job xpset <player> <job> <progress>
            if (args.size() < 4) {
                JobsMod.JOBS.send(sc, "Usage: /job xpset <player> <job> <progress>");
                return false;
            }

            String playerName = args.get(1);
            String jobName    = args.get(2);
            int progress;

            try {
                // Any integer parses, negative ones included, and is passed on unchanged. Text
                // such as 12a is rejected with a message.
                progress = Integer.parseInt(args.get(3));
            } catch (NumberFormatException e) {
                JobsMod.JOBS.send(sc, "[Jobs] Progress must be a number.");
                return false;
            }

            // poziva helper u JobsManager  koji setuje XP/level za player+job
            JobsMod.JOBS.adminSetProgress(sc, playerName, jobName, progress);
            return true;
        }

        if (sub.equals("info")) {
            JobsMod.JOBS.info(sc);
            return true;
        }

        if (sub.equals("join")) {
            if (args.size() < 2) {
                JobsMod.JOBS.send(sc, "Usage: /job join <name>");
                return false;
            }
            // The job name is forwarded as typed; the GUI sends lowercase codes such as
            // woodcutter.
            JobsMod.JOBS.joinJob(sc, args.get(1));
            return true;
        }

        if (sub.equals("list")) {
            JobsMod.JOBS.send(sc, "Available jobs: " + String.join(", ", JobsMod.JOBS.listJobs()));
            return true;
        }

        if (sub.equals("leave")) {
            JobsMod.JOBS.leaveJob(sc);
            return true;
        }

        if (sub.equals("rank")) {
            JobsMod.JOBS.showRank(sc);
            return true;
        }

        if (sub.equals("gui")) {
            JobsMod.JOBS.openGui(sc);
            return true;
        }

        JobsMod.JOBS.send(sc, "Unknown subcommand. Use: list | join | leave | info | rank | gui | reloadcfg | xpset");
        return false;
    }
}
