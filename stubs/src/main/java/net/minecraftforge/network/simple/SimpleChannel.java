// Stand-in for Forge: a channel of indexed message types between the joined client and the server.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Message channel. Every message is encoded into a buffer (its index byte, then its payload) and decoded on
 * the other side. A message sent while another is being handled is delivered after that handler returns, as
 * a real connection delivers it later, so handlers never run inside each other.
 */
public class SimpleChannel {
    private static final Deque<Runnable> IN_FLIGHT = new ArrayDeque<>();
    private static boolean delivering;

    private final ResourceLocation name;
    private final List<Registration<?>> messages = new ArrayList<>();

    private record Registration<M>(Class<M> type, int index, NetworkDirection direction,
                                   Function<FriendlyByteBuf, M> decoder, BiConsumer<M, FriendlyByteBuf> encoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** The registered message types, in index order. */
    public List<Class<?>> messageTypes() {
        return messages.stream().<Class<?>>map(Registration::type).toList();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** Sends a message from the joined client to the server; dropped when no client is connected. */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft client = Minecraft.m_91087_();
        // Forge writes to the client's connection instead; this stub delivers only within one
        // process, when an integrated server knows the local player, and drops the message
        // otherwise.
        if (server == null || client.f_91074_ == null) {
            return;
        }
        ServerPlayer sender = server.getPlayer(client.f_91074_.m_20148_());
        if (sender != null) {
            transmit(message, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    /** Sends a message from the server to the targeted player's client, if that client is joined. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        // Forge sends to the targeted player's connection; here only a player matching the local
        // client's player receives, and messages for any other player are dropped.
        if (target.target() instanceof ServerPlayer player && client.f_91074_ != null
            && client.f_91074_.m_20148_().equals(player.m_20148_())) {
            transmit(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    private <M> void transmit(M message, NetworkDirection direction, ServerPlayer sender) {
        Registration<?> registration = messages.stream().filter(r -> r.type() == message.getClass()).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name));
        if (registration.direction() != direction) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " is registered for " + registration.direction());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(registration.index());
        encode(registration, message, buf);
        IN_FLIGHT.add(() -> receive(buf, sender));
        if (delivering) {
            return;
        }
        delivering = true;
        try {
            while (!IN_FLIGHT.isEmpty()) {
                IN_FLIGHT.poll().run();
            }
        } finally {
            delivering = false;
            IN_FLIGHT.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static <M> void encode(Registration<M> registration, Object message, FriendlyByteBuf buf) {
        registration.encoder().accept((M) message, buf);
    }

    private void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        int index = buf.readUnsignedByte();
        Registration<?> registration = messages.stream().filter(r -> r.index() == index).findFirst()
            .orElseThrow(() -> new IllegalStateException("Unknown message index " + index + " on " + name));
        handle(registration, buf, new NetworkEvent.Context(sender));
    }

    private static <M> void handle(Registration<M> registration, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M decoded = registration.decoder().apply(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException(registration.type().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        }
        // Forge's consumerMainThread hands the consumer to enqueueWork and marks the packet
        // handled; this stub calls the consumer directly on the sending thread.
        registration.consumer().accept(decoded, () -> context);
    }

    /**
     * Records one message type.
     */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.messages.stream().anyMatch(r -> r.index() == index || r.type() == type)) {
                throw new IllegalStateException("Message index " + index + " or type " + type + " registered twice");
            }
            channel.messages.add(new Registration<>(type, index, direction, decoder, encoder, consumer));
        }
    }
}
