// Stand-in for Forge: what a message handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

/**
 * Network event holder.
 */
public class NetworkEvent {

    /**
     * Context of one received message: its direction and, on the server, its sender.
     */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the main thread, here at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
