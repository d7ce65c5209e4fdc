// Stand-in for Forge and the game: loads the mod as Forge does and joins one client to one server in this JVM.
package standin;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The host start. {@link #loadMod(Path)} does what Forge does when it loads the mod (once per JVM); a
 * {@code Host} is one session: a server with one player and the client joined to it, whose methods
 * turn that player's inputs into the calls the game makes.
 */
public final class Host {
    /** Packages of the stand-in, left out when the mod's classes are scanned (as the mod's jar leaves them out). */
    private static final List<String> STAND_IN_PACKAGES = List.of("net.", "com.mojang.", "standin.");
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes());
    private static final IEventBus MOD_BUS = new EventBus();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static String modId;

    public final MinecraftServer server;
    public final ServerPlayer serverPlayer;
    public final Minecraft client = Minecraft.m_91087_();
    public final LocalPlayer player;

    /**
     * Loads the mod: constructs its {@code @Mod} class with a loading context, registers every
     * {@code @Mod.EventBusSubscriber} class of the mod on its bus for this side, fires registration on
     * the mod bus and then the key mapping registration, in the given game folder. Runs once per JVM.
     */
    public static synchronized void loadMod(Path gameDir) {
        if (modId != null) {
            return;
        }
        FMLPaths.loadAbsolutePaths(gameDir);
        try {
            // The side stays CLIENT even for a dedicated session, where Forge loads with
            // DEDICATED_SERVER and skips client-only subscribers.
            FMLEnvironment.dist = Dist.CLIENT;
            List<Class<?>> classes = modClasses();
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found"));
            modId = modClass.getAnnotation(Mod.class).value();
            Language.loadNamespace(modId);
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(MOD_BUS));
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(c);
                }
            }
            // Only these three registries get a RegisterEvent here; Forge fires one for every
            // registry.
            for (ResourceKey<?> key : List.of(Registries.f_256747_, Registries.f_256913_, Registries.f_279569_)) {
                MOD_BUS.post(new RegisterEvent(key));
            }
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            MOD_BUS.post(keys);
            KEY_MAPPINGS.addAll(keys.getMappings());
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load the mod", e);
        }
    }

    /** The mod's compiled classes, found by scanning the folder or jar they were loaded from. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(Host.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> names;
        if (Files.isDirectory(root)) {
            names = classNames(root);
        } else {
            try (FileSystem jar = FileSystems.newFileSystem(root)) {
                names = classNames(jar.getPath("/"));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (STAND_IN_PACKAGES.stream().noneMatch(name::startsWith) && !name.endsWith("module-info")) {
                classes.add(Class.forName(name, false, Host.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static List<String> classNames(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(p -> p.toString().endsWith(".class")).sorted()
                .map(p -> root.relativize(p).toString().replace('/', '.').replace('\\', '.').replaceAll("\\.class$", ""))
                .toList();
        }
    }

    /** The key mappings the mod registered, in order. */
    public static List<KeyMapping> keyMappings() {
        return KEY_MAPPINGS;
    }

    /**
     * Starts a session in the given game folder: a server (integrated, or dedicated when asked) with
     * one operator, and this JVM's client joined to it as the same player.
     */
    public static Host start(Path gameDir, boolean dedicated) {
        loadMod(gameDir);
        FMLPaths.loadAbsolutePaths(gameDir);
        return new Host(dedicated);
    }

    private Host(boolean dedicated) {
        server = new MinecraftServer(!dedicated);
        ServerLifecycleHooks.setCurrentServer(server);
        serverPlayer = new ServerPlayer(server, server.getLevel(Level.OVERWORLD), PLAYER_ID, "Dev");
        server.getPlayers().add(serverPlayer);
        client.f_91073_ = new ClientLevel(Level.OVERWORLD);
        player = new LocalPlayer(client.f_91073_, PLAYER_ID, "Dev");
        player.setInventory(serverPlayer.m_150109_());
        serverPlayer.client = player;
        client.f_91074_ = player;
        client.singleplayer = !dedicated;
        client.f_91080_ = null;
        setOp(true);
        moveTo(0.5, 64, 0.5);
        // Only the client's LoggingIn fires; Forge also fires PlayerLoggedInEvent on the server.
        post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    public ServerLevel serverLevel() {
        return serverPlayer.m_284548_();
    }

    /** Gives or takes operator rights (permission level 4 or 0). */
    public void setOp(boolean op) {
        serverPlayer.permissionLevel = op ? 4 : 0;
        player.permissionLevel = serverPlayer.permissionLevel;
    }

    /** Moves the player (both views) to the point. */
    public void moveTo(double x, double y, double z) {
        serverPlayer.setPos(x, y, z);
        player.setPos(x, y, z);
    }

    /** Puts the stack into the selected hotbar slot. */
    public ItemStack hold(ItemStack stack) {
        serverPlayer.m_150109_().f_35974_.set(serverPlayer.m_150109_().f_35977_, stack);
        return stack;
    }

    /** Selects a hotbar slot. */
    public void select(int slot) {
        serverPlayer.m_150109_().f_35977_ = slot;
    }

    /**
     * Right click with nothing targeted: each hand in turn uses its item on the client and then on the
     * server, until one use takes the click; an empty hand fires the empty-click event instead.
     */
    public void useItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_41619_()) {
                post(new PlayerInteractEvent.RightClickEmpty(player, hand));
            } else if (use(hand).m_19077_()) {
                return;
            }
        }
    }

    /**
     * No RightClickItem event fires here, unlike Forge, which posts it on both sides before the
     * item is used.
     */
    private InteractionResult use(InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        InteractionResult result = stack.m_41720_().m_7203_(client.f_91073_, player, hand).m_19089_();
        stack.m_41720_().m_7203_(serverLevel(), serverPlayer, hand);
        return result;
    }

    /**
     * Right click on a block: each hand in turn uses its item on the block (client, then server); if
     * that passes, the item is used as in the air.
     */
    public void useItemOn(BlockPos pos) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41619_()) {
                continue;
            }
            // The block's own use and Forge's RightClickBlock event are skipped; the game offers
            // both before the item's useOn.
            InteractionResult result = stack.m_41720_().m_6225_(new UseOnContext(client.f_91073_, player, hand, pos));
            stack.m_41720_().m_6225_(new UseOnContext(serverLevel(), serverPlayer, hand, pos));
            if (result.m_19077_() || result == InteractionResult.FAIL || use(hand).m_19077_()) {
                return;
            }
        }
    }

    /**
     * Left click on a block: the client sees the click, then the server, which breaks the block unless
     * its event was cancelled. Returns whether the block was broken.
     */
    public boolean leftClickBlock(BlockPos pos) {
        post(new PlayerInteractEvent.LeftClickBlock(player, pos));
        if (post(new PlayerInteractEvent.LeftClickBlock(serverPlayer, pos))) {
            return false;
        }
        // The block goes at once, with no BreakEvent or drops, unlike the game.
        serverLevel().setBlock(pos, Blocks.AIR.m_49966_(), 3);
        return true;
    }

    /** Left click at nothing. */
    public void leftClickAir() {
        post(new PlayerInteractEvent.LeftClickEmpty(player));
    }

    /** Attacks an entity; returns whether the server let the attack through. */
    public boolean attack(Entity target) {
        boolean cancelled = post(new AttackEntityEvent(serverPlayer, target));
        if (!cancelled) {
            // An allowed hit only raises hurtCount; the game would deal damage.
            target.hurtCount++;
        }
        post(new AttackEntityEvent(player, target));
        return !cancelled;
    }

    /** Presses and releases the middle mouse button. */
    public void middleClick() {
        if (!post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS, 0))) {
            KeyMapping.m_90835_(InputConstants.Type.MOUSE.m_84895_(GLFW.GLFW_MOUSE_BUTTON_MIDDLE));
            post(new InputEvent.MouseButton.Post(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS, 0));
        }
        if (!post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_RELEASE, 0))) {
            post(new InputEvent.MouseButton.Post(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_RELEASE, 0));
        }
    }

    /** Presses a key: the open screen gets it, else every key mapping bound to it is clicked. */
    public void pressKey(int glfwKey) {
        // No InputEvent.Key is posted, unlike Forge, which fires it for every key press.
        if (client.f_91080_ != null) {
            client.f_91080_.m_7933_(glfwKey, 0, 0);
        } else {
            KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(glfwKey));
        }
    }

    /** Presses a key, then runs one client tick. */
    public void pressKeyAndTick(int glfwKey) {
        pressKey(glfwKey);
        tick();
    }

    /** Types text into the open screen. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            client.f_91080_.m_5534_(c, 0);
        }
    }

    /** The open screen, or null. */
    public Screen screen() {
        return client.f_91080_;
    }

    /** The open screen's widgets. */
    public List<AbstractWidget> widgets() {
        return client.f_91080_.m_6702_().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
    }

    /** Clicks the open screen at a point with a mouse button, then releases it. */
    public void clickAt(double x, double y, int button) {
        Screen screen = client.f_91080_;
        screen.m_6375_(x, y, button);
        screen.m_6348_(x, y, button);
    }

    /** Left-clicks the middle of a widget. */
    public void click(AbstractWidget widget) {
        clickAt(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
    }

    /** Left-clicks the widget whose label is the translation of the key. */
    public void click(String labelKey) {
        String label = Component.m_237115_(labelKey).getString();
        click(widgets().stream().filter(w -> w.m_6035_().getString().equals(label)).findFirst()
            .orElseThrow(() -> new IllegalStateException("No widget labelled " + label)));
    }

    /** Runs one client tick (start and end). */
    public void tick() {
        // Only the tick events fire; the game's tick also advances the level, entities and
        // screens.
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Draws the HUD overlays and returns what was drawn. */
    public GuiGraphics renderHud() {
        GuiGraphics graphics = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            // Only Post fires; Forge posts a cancellable Pre before each overlay.
            post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
        }
        return graphics;
    }

    /** Draws the open screen and returns what was drawn. */
    public GuiGraphics renderScreen() {
        GuiGraphics graphics = new GuiGraphics();
        client.f_91080_.m_88315_(graphics, 0, 0, 0.0F);
        return graphics;
    }

    /** Draws one frame of the level, firing each render stage. */
    public void renderLevel() {
        Camera camera = new Camera(new Vec3(player.getX(), player.getY() + 1.62, player.getZ()));
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            post(new RenderLevelStageEvent(stage, new PoseStack(), new Matrix4f(), camera));
        }
    }

    /** The lines shown when hovering over the stack: its name, then the item's tooltip. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Forge's ItemTooltipEvent is not fired here, unlike the game's tooltip lines.
        lines.add(stack.m_41720_().m_7626_(stack));
        stack.m_41720_().m_7373_(stack, client.f_91073_, lines, TooltipFlag.NORMAL);
        return lines;
    }

    /** Moves the player into the other dimension (overworld and nether). */
    public void changeDimension() {
        ResourceKey<Level> target = serverLevel().m_46472_().equals(Level.OVERWORLD) ? Level.NETHER : Level.OVERWORLD;
        // No PlayerChangedDimensionEvent fires, unlike Forge.
        serverPlayer.setLevel(server.getLevel(target));
        client.f_91073_ = new ClientLevel(target);
        player.setLevel(client.f_91073_);
    }

    /** Leaves the server: the client logs out and forgets the level, player and screen. */
    public void logout() {
        post(new ClientPlayerNetworkEvent.LoggingOut(player));
        client.f_91080_ = null;
        client.f_91074_ = null;
        client.f_91073_ = null;
        // Forge's server-side PlayerLoggedOutEvent is not fired here.
        server.getPlayers().remove(serverPlayer);
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /**
     * Loads the mod, starts a single-player session (or with --dedicated a dedicated server and a
     * remote client) in a temporary game folder, prints what was registered and logs out.
     */
    public static void main(String[] args) throws IOException {
        Host host = start(Files.createTempDirectory("prinoro-game"), Arrays.asList(args).contains("--dedicated"));
        System.out.println("Items:");
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            if (id.getNamespace().equals(modId)) {
                System.out.println("  " + id);
            }
        }
        System.out.println("Creative tabs:");
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            System.out.println("  " + id + " \"" + BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(id).orElseThrow().title().getString() + "\":");
            for (ItemStack stack : BuiltInRegistries.CREATIVE_MODE_TAB.getOptional(id).orElseThrow().getDisplayItems()) {
                System.out.println("    " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            }
        }
        System.out.println("Key mappings (" + KEY_MAPPINGS.size() + "):");
        for (KeyMapping mapping : KEY_MAPPINGS) {
            System.out.println("  " + mapping.m_90860_() + " = " + mapping.m_90863_().getString());
        }
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            System.out.println("Network messages on " + channel.getName() + " (" + channel.messageTypes().size() + "):");
            channel.messageTypes().forEach(type -> System.out.println("  " + type.getName()));
        }
        host.logout();
    }
}
