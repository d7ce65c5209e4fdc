// Stand-in for Forge: what a message handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

/**
 * Network event holder.
 */
public class NetworkEvent {

    /**
     * Context of one received message: on the server, its sender.
     */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the main thread, here at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // Runs at once here, unlike Forge, which queues it for the main thread.
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }
    }
}
