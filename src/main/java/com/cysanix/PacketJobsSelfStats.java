/*
 * Carries one player's job stats from server to client and opens a JobsGuiForm with them on
 * arrival. The sending constructor normalizes its inputs and writes them, and the byte-array
 * constructor reads them back in the same order: three strings, then a length-prefixed actions
 * array, then a length-prefixed ranks array. Any change to one write sequence must be mirrored in
 * the other.
 */
package com.cysanix;

import java.util.Arrays;

import necesse.engine.GlobalData;
import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.PacketReader;
import necesse.engine.network.PacketWriter;
import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;
import necesse.engine.state.MainGame;
import necesse.engine.state.State;
import necesse.gfx.forms.MainGameFormManager;

public class PacketJobsSelfStats extends Packet {
    public final String canonicalName;
    public final String displayName;
    public final String currentJob;
    public final int[] jobActions;
    public final int[] jobRanks;

    public PacketJobsSelfStats(ServerClient sc, String canonicalName, String displayName, String currentJob, int[] actions, int[] ranks) {
        // Defaults keep every field non-null: a missing display name falls back to the canonical
        // name, and a null or empty job becomes Unemployed.
        this.canonicalName = canonicalName != null ? canonicalName : "unknown";
        this.displayName   = displayName   != null ? displayName   : this.canonicalName;
        this.currentJob    = (currentJob   != null && !currentJob.isEmpty()) ? currentJob : "Unemployed";
        // The arrays are copied so later changes to the caller's arrays cannot alter this packet's
        // fields; null becomes an empty array.
        this.jobActions    = actions ==null ? new int[0] : Arrays.copyOf(actions, actions.length);
        this.jobRanks      = ranks   ==null ? new int[0] : Arrays.copyOf(ranks,   ranks.length);

        PacketWriter w = new PacketWriter(this);
        w.putNextString(this.canonicalName);
        w.putNextString(this.displayName);
        w.putNextString(this.currentJob);
        // The count precedes the values so the reader knows how many ints to take before the ranks
        // section starts.
        w.putNextInt(this.jobActions.length);
        for (int v : this.jobActions) {
            w.putNextInt(v);
        }

        w.putNextInt(this.jobRanks.length);
        for (int v : this.jobRanks) {
            w.putNextInt(v);
        }
    }

    public PacketJobsSelfStats(byte[] data) {
        super(data);
        PacketReader r = new PacketReader(this);
        this.canonicalName = r.getNextString();
        this.displayName   = r.getNextString();
        this.currentJob    = r.getNextString();
        // A negative count is treated as zero, leaving that array empty instead of failing the
        // allocation.
        int lenA = r.getNextInt(); if (lenA < 0) lenA = 0;
        this.jobActions = new int[lenA]; for (int i=0;i<lenA;i++) this.jobActions[i] = r.getNextInt();
        int lenR = r.getNextInt(); if (lenR < 0) lenR = 0;
        this.jobRanks   = new int[lenR]; for (int i=0;i<lenR;i++) this.jobRanks[i] = r.getNextInt();
    }

    /**
     * Intentionally empty: the server takes no action on this packet.
     */
    public void processServer(NetworkPacket packet, Server server, ServerClient client) {  }

    public void processClient(NetworkPacket packet, Client client) {
        try {
            State currentState = GlobalData.getCurrentState();
            // Outside the main game state there is no form manager to attach to, so the packet is
            // dropped.
            if (!(currentState instanceof MainGame)) return;
            MainGame mg = (MainGame) currentState;
            MainGameFormManager fm = mg.formManager;
            if (fm == null) return;

            final JobsGuiForm form = new JobsGuiForm(
                    client,
                    fm,
                    this.canonicalName,
                    this.displayName,
                    this.currentJob,
                    this.jobActions,
                    this.jobRanks
            );

            // Each received packet adds a new form rather than reusing an earlier one.
            fm.addComponent(form);
            form.setHidden(false);
        } catch (Throwable t) {
            System.out.println("[JobsMod] PacketJobsSelfStats.processClient error: " + t);
        }
    }
}
