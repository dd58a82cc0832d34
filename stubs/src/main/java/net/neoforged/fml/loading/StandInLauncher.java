// Stand-in of the host (NeoForge 21.1 FML and the game's main): not the real code; written for CiricBattle from its call sites.
package net.neoforged.fml.loading;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.GunMod;
import cowaxpack.CowaxPack;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import team.creative.playerrevive.server.PlayerReviveServer;

/**
 * Plays FML's part and the game's main loop in one JVM: finds the @Mod class and the @EventBusSubscriber classes,
 * builds the mod bus, constructs the mod, posts the lifecycle events in the game's order, starts the server, lets the
 * players join, ticks server then client, and reads console lines (see the README) as the player's input devices.
 */
public class StandInLauncher {
    public final MinecraftServer server;
    public final Minecraft minecraft;
    public final IEventBus modBus;
    public final ModContainer container;
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private UUID localId;
    /** Payloads for the local player, held until its client has joined the world (as the connection queues them). */
    private final java.util.ArrayDeque<net.minecraft.network.protocol.common.custom.CustomPacketPayload> toClient = new java.util.ArrayDeque<>();

    /** The optional mods that have a stand-in, loaded only when the start names them, with what sets each up. */
    public static final Map<String, Runnable> OPTIONAL_MODS = Map.of("playerrevive", PlayerReviveServer::bootstrap, "cowaxpack", CowaxPack::bootstrap);

    /** Starts the mod and the game: dist CLIENT is single-player (integrated server and client), DEDICATED_SERVER has no client; withMods are optional mods loaded too. */
    public StandInLauncher(Dist dist, String... withMods) throws Exception {
        FMLEnvironment.dist = dist;
        NeoForge.EVENT_BUS.start();
        // Unlike FML, which loads the mods whose files it finds, the loaded mods here are a fixed
        // list: ciricbattle and tacz, the optional mods named at the start, and xaerominimap on a
        // client only.
        for (String mod : List.of("ciricbattle", "tacz")) ModList.get().addLoaded(mod);
        for (String mod : withMods) {
            OPTIONAL_MODS.get(mod).run();
            ModList.get().addLoaded(mod);
        }
        if (dist == Dist.CLIENT) ModList.get().addLoaded("xaerominimap");
        GunMod.bootstrap();
        // Unlike the game, which reads the language from the options, the language here is always
        // ru_ru. Only the assets/ciricbattle/lang file next to each mods.toml root is read, and a
        // root without that file is skipped.
        loadLanguage("ru_ru");

        List<Class<?>> classes = modClasses();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no @Mod class"));
        String modId = modClass.getAnnotation(Mod.class).value();
        modBus = BusBuilder.builder().build();
        container = new ModContainer(modId);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (sub.value().length > 0 && !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        modBus.start();

        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) continue;
            config.load();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            minecraft = Minecraft.createStandIn();
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
            modBus.post(new RegisterGuiLayersEvent(minecraft.gui.layers()));
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        } else {
            minecraft = null;
        }

        server = new MinecraftServer();
        PacketDistributor.server = server;
        PacketDistributor.localServerPlayer = this::localServerPlayer;
        // A payload for the local player is handled at once, inside the sending call, or held
        // until its client has joined. The game instead sends it over a connection. Payloads for
        // any other player are dropped.
        PacketDistributor.clientSink = minecraft == null ? null : (player, payload) -> {
            if (!player.getUUID().equals(localId)) return;
            toClient.add(payload);
            deliverToClient();
        };
        ServerPlayer.menuScreenSink = minecraft == null ? null : (player, title) -> {
            if (player.getUUID().equals(localId) && player.containerMenu instanceof net.minecraft.world.inventory.ChestMenu menu) {
                minecraft.setScreen(new net.minecraft.client.gui.screens.inventory.ContainerScreen(menu, minecraft.player.getInventory(), title));
            }
        };
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != ModConfig.Type.SERVER) continue;
            config.load();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
    }

    /** The mod's classes: every class below the classpath entry that holds META-INF/neoforge.mods.toml. */
    private static List<Class<?>> modClasses() throws Exception {
        URL toml = StandInLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("the mod is not on the classpath");
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                classes.add(Class.forName(name, false, StandInLauncher.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** The game's language: every assets/<namespace>/lang/<code>.json on the classpath. */
    private static void loadLanguage(String code) throws IOException {
        var urls = StandInLauncher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (urls.hasMoreElements()) {
            URL lang = new URL(urls.nextElement(), "../assets/ciricbattle/lang/" + code + ".json");
            try (var reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                Map<String, String> entries = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                TranslatableContents.LANGUAGE.putAll(entries);
            } catch (IOException ignored) {
            }
        }
    }

    /** A player joins; the first one is the one who plays (the client's player in single-player). */
    public ServerPlayer join(String name, boolean op) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        boolean local = localId == null;
        if (local) localId = id;
        if (op) server.getPlayerList().op(new GameProfile(id, name));
        ServerPlayer player = server.getPlayerList().join(name);
        if (local && minecraft != null) {
            ClientLevel level = new ClientLevel(server.overworld());
            minecraft.joinWorld(new LocalPlayer(level, new GameProfile(id, name)), level, new ClientPacketListener());
            syncClient();
            deliverToClient();
        }
        syncClient();
        return player;
    }

    private void deliverToClient() {
        while (minecraft.player != null && !toClient.isEmpty()) PacketDistributor.handleOnClient(toClient.poll(), minecraft.player);
    }

    public ServerPlayer localServerPlayer() {
        return localId == null ? null : server.getPlayerList().getPlayer(localId);
    }

    /** One game tick: the server, dead players respawning, then the client (after it copied its players' server state). */
    public void tick() {
        server.tickServer();
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            // Here a dead player respawns during the same tick in which it is found dead. The game
            // instead waits for the client to ask for the respawn, unless the doImmediateRespawn
            // rule is on.
            if (player.isDeadOrDying()) server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        }
        if (minecraft != null) {
            syncClient();
            minecraft.tickClient();
        }
    }

    /** What the game's own sync packets would carry: the players, their positions, game mode, permission and inventory. */
    private void syncClient() {
        if (minecraft == null || minecraft.player == null) return;
        ClientLevel level = minecraft.level;
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            AbstractClientPlayer cp = level.players().stream().filter(p -> p.getUUID().equals(sp.getUUID())).findFirst().orElse(null);
            if (cp == null) {
                cp = new RemotePlayer(level, sp.getGameProfile());
                level.addPlayer(cp);
            }
            if (minecraft.getConnection().getPlayerInfo(sp.getUUID()) == null) minecraft.getConnection().addPlayer(sp.getGameProfile());
            cp.moveTo(sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot());
            cp.setShiftKeyDown(sp.isShiftKeyDown());
            for (int i = 0; i < sp.getInventory().getContainerSize(); i++) cp.getInventory().setItem(i, sp.getInventory().getItem(i).copy());
            cp.getInventory().selected = sp.getInventory().selected;
            if (cp instanceof LocalPlayer local) {
                local.setGameMode(sp.gameType());
                local.setPermissionLevel(sp.getPermissionLevel());
            }
        }
        for (AbstractClientPlayer cp : List.copyOf(level.players())) {
            if (server.getPlayerList().getPlayer(cp.getUUID()) == null) {
                level.removePlayer(cp);
                minecraft.getConnection().removePlayer(cp.getUUID());
            }
        }
    }

    /** A chat line of the playing player: client commands first, then the server's; with no client, a line of the server's console. */
    public void command(String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        ServerPlayer player = minecraft == null ? null : localServerPlayer();
        CommandSourceStack source = player != null ? player.createCommandSourceStack() : server.createCommandSourceStack();
        if (minecraft != null && clientCommands.getRoot().getChild(cmd.split(" ")[0]) != null) {
            try {
                clientCommands.execute(cmd, source);
            } catch (CommandSyntaxException e) {
                source.sendFailure(net.minecraft.network.chat.Component.literal(e.getMessage()));
            }
        } else {
            server.getCommands().performPrefixedCommand(source, cmd);
        }
    }

    /** A world action of the playing player on another player: attacking it to death, or using it (sneaking when asked). */
    public void killPlayer(String target) {
        ServerPlayer killer = localServerPlayer(), victim = server.getPlayerList().getPlayerByName(target);
        if (victim == null) throw new IllegalArgumentException("no player " + target);
        victim.hurt(new DamageSource("player", killer), Float.MAX_VALUE);
    }

    public void usePlayer(String target, boolean sneak) {
        ServerPlayer self = localServerPlayer(), other = server.getPlayerList().getPlayerByName(target);
        if (other == null) throw new IllegalArgumentException("no player " + target);
        self.setShiftKeyDown(sneak);
        if (minecraft != null) {
            syncClient();
            Player clientTarget = minecraft.level.players().stream().filter(p -> p.getUUID().equals(other.getUUID())).findFirst().orElseThrow();
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(minecraft.player, clientTarget));
        }
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(self, other));
        self.setShiftKeyDown(false);
    }

    /** Right click on a block (both sides, as the game posts it). */
    public void useBlock(BlockPos pos) {
        if (minecraft != null) NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(minecraft.player, pos));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(localServerPlayer(), pos));
    }

    /** Mining a block: the left click on both sides, then the server's BreakEvent and the block turning to air. */
    public void mineBlock(BlockPos pos) {
        ServerPlayer player = localServerPlayer();
        if (minecraft != null) NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.player, pos));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos));
        BlockState state = player.level().getBlockState(pos);
        if (!NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(pos, state, player)).isCanceled()) {
            // Unlike mining in the game, the block only turns to air: nothing drops and the held
            // tool takes no wear.
            player.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /** Places a block, so that there is something to mine (the world of the stand-in is otherwise empty). */
    public void setBlock(BlockPos pos, String blockId) {
        server.overworld().setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blockId)).defaultBlockState(), 3);
    }

    /** Runs one console line; returns what it printed besides the chat (which the players print themselves). */
    public String run(String line) {
        String[] w = line.trim().split("\\s+");
        String out = "";
        switch (w[0]) {
            case "" -> {}
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "tp" -> localServerPlayer().teleportTo(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "kill" -> killPlayer(w[1]);
            case "use" -> usePlayer(w[1], w.length > 2 && w[2].equals("sneak"));
            case "useblock" -> useBlock(pos(w, 1));
            case "mine" -> mineBlock(pos(w, 1));
            case "setblock" -> setBlock(pos(w, 1), w[4]);
            case "save" -> server.saveEverything(true, true, true);
            default -> {
                if (line.trim().startsWith("/")) {
                    command(line.trim());
                } else if (minecraft == null) {
                    return "no client on a dedicated server: " + w[0];
                } else {
                    out = runClient(w, line.trim());
                }
            }
        }
        if (minecraft != null) syncClient();
        return out;
    }

    private String runClient(String[] w, String line) {
        switch (w[0]) {
            case "key" -> {
                int mods = 0;
                String[] parts = w[1].split("\\+");
                for (int i = 0; i < parts.length - 1; i++) {
                    mods |= switch (parts[i].toLowerCase()) {
                        case "ctrl" -> 2;
                        case "alt" -> 4;
                        default -> 1;
                    };
                }
                int code = InputConstants.keyCode(parts[parts.length - 1]);
                if (w.length > 2) minecraft.holdKey(code, mods, w[2].equals("down"));
                else minecraft.pressKey(code, mods);
            }
            case "move" -> {
                minecraft.moveMouse(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                if (minecraft.screen != null) minecraft.renderFrameText();
            }
            case "click" -> minecraft.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 && w[3].equals("right") ? 1 : 0);
            case "type" -> minecraft.typeText(line.substring(4).stripLeading());
            case "scroll" -> minecraft.scroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "screen" -> {
                StringBuilder out = new StringBuilder(minecraft.renderFrameText());
                if (minecraft.screen != null) {
                    out.append("\n-- screen ").append(minecraft.screen.getClass().getSimpleName()).append(", widgets:");
                    for (String widget : minecraft.screen.listWidgets()) out.append("\n").append(widget);
                }
                return out.toString();
            }
            default -> {
                return "unknown input: " + line;
            }
        }
        return "";
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    /** {@code client|server [--with MOD...] [--op] NAME...}, then one console line per input, until end of input or "quit". */
    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        Dist dist = !rest.isEmpty() && rest.get(0).equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        if (!rest.isEmpty() && (rest.get(0).equals("server") || rest.get(0).equals("client"))) rest.remove(0);
        List<String> withMods = new ArrayList<>();
        int with = rest.indexOf("--with");
        if (with >= 0) {
            rest.remove(with);
            while (with < rest.size() && OPTIONAL_MODS.containsKey(rest.get(with))) withMods.add(rest.remove(with));
        }
        boolean op = rest.remove("--op");
        StandInLauncher game = new StandInLauncher(dist, withMods.toArray(String[]::new));
        for (int i = 0; i < rest.size(); i++) game.join(rest.get(i), op && i == 0);
        game.tick();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("> ready (" + dist + ")");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                String out = game.run(line);
                if (!out.isEmpty()) System.out.println(out);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.println("> " + line.trim());
        }
        game.server.saveEverything(true, true, true);
        System.exit(0);
    }
}
