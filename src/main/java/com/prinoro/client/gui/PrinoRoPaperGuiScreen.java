/*
 * Shows a searchable list of schematic names in a fixed-width panel, lets the player pick one plus
 * a quantity and sends a BindSchematicPacket, and offers right-click actions per entry to sync,
 * upload or delete. m_7856_ computes the panel height, visible row count and widget positions, and
 * the drawing and input methods each recompute list coordinates from guiTop + 105 and visibleRows,
 * so those offsets must stay matched everywhere. allSchematics holds the provider's list.
 * filteredSchematics is the search result that drawing, clicking, wheel scrolling and the
 * scrollbar all index into, with scrollOffset as the first visible row. In multiplayer an entry's
 * state comes from SchematicCache's server list and local-cache validity, and the same derivation
 * is repeated when colouring rows, drawing the context menu and handling its clicks.
 */
package com.prinoro.client.gui;

import com.prinoro.ModConfig;
import com.prinoro.PrinoRo;
import com.prinoro.client.SchematicCache;
import com.prinoro.client.SchematicDataProvider;
import com.prinoro.network.BindSchematicPacket;
import com.prinoro.network.DeleteSchematicPacket;
import com.prinoro.network.NetworkHandler;
import com.prinoro.network.UploadChunkPacket;
import com.prinoro.util.SchematicScanner;
import com.prinoro.util.ServerChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;

/**
 * 【蓝图纸 GUI 界面】(Blueprint Paper GUI Screen)
 * 
 * 功能：显示蓝图列表，支持搜索和绑定到物品
 * Function: Display blueprint list with search and bind to item
 */
public class PrinoRoPaperGuiScreen extends Screen {
    
    /**
     * All horizontal positions are offsets from guiLeft within this width; text centred at guiLeft
     * + 80 sits at the panel's midpoint.
     */
    private static final int GUI_WIDTH = 160;
    /**
     * Set in m_7856_ as 105 + visibleRows * 20 + 15, so it ranges from 240 (6 rows) to 280 (8
     * rows).
     */
    private int guiHeight;
    
    /**
     * Top-left corner of the panel, recomputed in m_7856_ to centre it; every fill, widget and hit
     * test is placed relative to these two.
     */
    private int guiLeft;
    private int guiTop;
    
    /**
     * The three widgets are created afresh in m_7856_ at fixed offsets from guiLeft and guiTop.
     */
    private EditBox searchBox;
    private EditBox quantityBox;
    private Button confirmButton;
    
    /**
     * Full list read from SchematicDataProvider in m_7856_ and reread after a delete; searching
     * never changes it.
     */
    private List<String> allSchematics = new ArrayList<>();
    /**
     * Subset of allSchematics that contains the search text; always rebuilt as a new list, so
     * editing it never touches allSchematics.
     */
    private List<String> filteredSchematics = new ArrayList<>();
    /**
     * Name picked with a left click; null means nothing is selected, and any change to the search
     * text resets it to null.
     */
    private String selectedSchematic = null;
    /**
     * Index in filteredSchematics of the top visible row, kept between 0 and size - visibleRows by
     * the clamps in rendering, wheel and drag handling.
     */
    private int scrollOffset = 0;
    /**
     * Number of list rows shown, always between 6 and 8 once m_7856_ has run.
     */
    private int visibleRows;
    /**
     * Each row takes 20 pixels; row hit tests divide by this and highlights end 2 pixels short of
     * it to leave a gap.
     */
    private static final int ROW_HEIGHT = 20;
    
    /** 右键菜单状态 | Context menu state */
    private boolean showContextMenu = false;
    /**
     * Menu's top-left corner is the mouse position at the right click, so the menu can extend past
     * the panel edges.
     */
    private int contextMenuX = 0;
    private int contextMenuY = 0;
    /**
     * Entry the menu acts on, captured at the right click so later list changes do not retarget
     * the menu.
     */
    private String contextMenuSchematic = null;
    /**
     * Every menu item is a full-width 20-pixel strip; both drawing and click handling step down by
     * this height in the same order.
     */
    private static final int CONTEXT_MENU_WIDTH = 80;
    private static final int CONTEXT_MENU_ITEM_HEIGHT = 20;
    private int contextMenuHeight = CONTEXT_MENU_ITEM_HEIGHT * 2;
    
    /** 滚动条拖拽状态 | Scrollbar drag state */
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse Y and scrollOffset at drag start; drag offsets are measured from this baseline instead
     * of accumulated per event.
     */
    private int dragStartY = 0;
    private int dragStartScrollOffset = 0;
    
    public PrinoRoPaperGuiScreen() {
        super(Component.m_237115_("prinoro.gui.blueprint_paper.title"));
    }
    
    @Override
    protected void m_7856_() {
        // Everything below depends on f_96543_ and f_96544_, which are read for centring, so the
        // layout is redone on each call.
        super.m_7856_();
        
        // 计算可见行数
        // 总高度需要适应屏幕高度，保留一些边距
        
        // 计算可用的屏幕高度（留出上下边距）
        int topBottomMargin = 54; // 上下各留27像素边距
        // Worked example with f_96544_ = 240: maxHeight is 186.
        int maxHeight = this.f_96544_ - topBottomMargin;
        
        // 计算列表区域需要的高度
        int listStartOffset = 105; // 列表开始位置的偏移（标题区域）
        int bottomPadding = 15; // 底部内边距
        // Continuing the example: 186 - 105 - 15 leaves 66 pixels for the list.
        int maxListHeight = maxHeight - listStartOffset - bottomPadding;
        // Integer division drops partial rows: 66 / 20 gives 3.
        int maxRows = maxListHeight / ROW_HEIGHT;
        
        // 最小6行，最多8行，根据屏幕高度自适应
        visibleRows = Math.min(8, Math.max(6, maxRows));
        
        // 调整GUI高度以适应所有内容
        guiHeight = listStartOffset + (visibleRows * ROW_HEIGHT) + bottomPadding;
        
        // Centring: with f_96543_ = 400 the panel starts at (400 - 160) / 2 = 120.
        guiLeft = (this.f_96543_ - GUI_WIDTH) / 2;
        guiTop = (this.f_96544_ - guiHeight) / 2;
        
        // 在多人游戏中，每次打开Screen时都请求刷新schematic列表
        if (!ServerChecker.isSinglePlayer()) {
            // Only multiplayer asks the provider to refresh; the list read next is whatever the
            // provider returns at this moment.
            SchematicDataProvider.requestRefreshSchematicList();
        }
        
        // 获取schematic列表
        allSchematics = SchematicDataProvider.getSchematicList();
        // A copy, so the unfiltered state starts with every entry and later filtering works on a
        // separate list.
        filteredSchematics = new ArrayList<>(allSchematics);
        
        // 搜索框（右边留5px边距）
        searchBox = new EditBox(this.f_96547_, guiLeft + 45, guiTop + 30, 110, 20, 
            Component.m_237115_("prinoro.gui.blueprint_paper.search"));
        // Search text is capped at 50 characters, and setting the responder makes every edit run
        // onSearchChanged.
        searchBox.m_94199_(50);
        searchBox.m_257771_(Component.m_237115_("prinoro.gui.blueprint_paper.search"));
        searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(searchBox);
        
        // 数量输入框
        quantityBox = new EditBox(this.f_96547_, guiLeft + 45, guiTop + 60, 35, 20,
            Component.m_237115_("prinoro.gui.blueprint_paper.quantity"));
        // At most three characters, starting at "1", and the filter rejects any non-digit text, so
        // the box holds an empty string or a value from 0 to 999.
        quantityBox.m_94199_(3);
        quantityBox.m_94144_("1");
        quantityBox.m_94153_(text -> text.matches("\\d*"));
        this.m_142416_(quantityBox);
        
        // 确认绑定按钮
        confirmButton = Button.m_253074_(
            Component.m_237115_("prinoro.gui.blueprint_paper.confirm_bind"),
            button -> onConfirmBind()
        ).m_252987_(guiLeft + 85, guiTop + 60, 70, 20).m_253136_();
        // Pressing the button runs onConfirmBind, which keeps the screen open whenever a check
        // fails.
        this.m_142416_(confirmButton);
    }
    
    /**
     * 搜索框内容变化回调
     */
    private void onSearchChanged(String searchText) {
        // An empty query restores every entry as a fresh copy.
        if (searchText.isEmpty()) {
            filteredSchematics = new ArrayList<>(allSchematics);
        } else {
            // Matching is a case-insensitive substring test: query "tow" keeps "Tower_A" and
            // "old_tower".
            String lowerSearch = searchText.toLowerCase();
            filteredSchematics = new ArrayList<>();
            for (String schematic : allSchematics) {
                if (schematic.toLowerCase().contains(lowerSearch)) {
                    filteredSchematics.add(schematic);
                }
            }
        }
        // Resetting scroll avoids starting past the end of a shorter list, and clearing the
        // selection stops a hidden entry from being bound.
        scrollOffset = 0;
        selectedSchematic = null;
    }
    
    /**
     * 确认绑定按钮回调
     */
    private void onConfirmBind() {
        // Nothing is bound without a selection; the player is told through m_5661_ when f_96541_
        // and its f_91074_ are present.
        if (selectedSchematic == null) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237115_("prinoro.gui.blueprint_paper.no_selection"), 
                    true
                );
            }
            return;
        }
        
        // 检查蓝图是否有效（在多人游戏中）
        if (!ServerChecker.isSinglePlayer()) {
            // 首先检查服务器列表中是否存在这个蓝图
            Set<String> serverSchematics = new HashSet<>(SchematicCache.getServerSchematicList());
            // Multiplayer checks run in order: the server must list the name, the local cache must
            // be valid, then the IDs must match; each failure reports a message and returns.
            if (!serverSchematics.contains(selectedSchematic)) {
                // 蓝图不在服务器列表中
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5661_(
                        Component.m_237110_("prinoro.gui.blueprint_paper.server_missing", selectedSchematic), 
                        true
                    );
                }
                return;
            }
            
            // 检查本地缓存是否有效
            if (!SchematicCache.isLocalCacheValid(selectedSchematic)) {
                // 本地缓存不存在或无效，需要先下载
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    // Besides the message, a data request is sent, so the player can press confirm
                    // again once the cache is filled.
                    this.f_96541_.f_91074_.m_5661_(
                        Component.m_237110_("prinoro.gui.blueprint_paper.need_sync", selectedSchematic), 
                        true
                    );
                }
                // 触发下载
                SchematicDataProvider.requestSchematicData(selectedSchematic);
                return;
            }
            
            // 检查蓝图ID是否匹配
            String serverID = SchematicCache.getServerBlueprintID(selectedSchematic);
            // Server ID from SchematicCache is compared with the ID recorded for the local cache
            // file; a missing ID on either side counts as a mismatch.
            String localID = SchematicScanner.getServerCacheBlueprintID(selectedSchematic);
            
            if (serverID == null || localID == null || !serverID.equals(localID)) {
                // ID不匹配，需要重新下载
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5661_(
                        Component.m_237110_("prinoro.gui.blueprint_paper.id_mismatch", selectedSchematic), 
                        true
                    );
                }
                // Requesting the data again is meant to replace the mismatched local copy before
                // the next bind attempt.
                SchematicDataProvider.requestSchematicData(selectedSchematic);
                return;
            }
        }
        
        int quantity = 1;
        try {
            // An empty box throws NumberFormatException and falls back to 1; "0" passes the parse
            // and is raised to 1 below, and "999" is the largest value the box allows.
            quantity = Integer.parseInt(quantityBox.m_94155_());
            if (quantity <= 0) quantity = 1;
        } catch (NumberFormatException e) {
            quantity = 1;
        }
        
        // 发送绑定请求到服务器
        NetworkHandler.CHANNEL.sendToServer(new BindSchematicPacket(selectedSchematic, quantity));
        
        // 关闭GUI
        this.m_7379_();
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ is called before the panel is filled, so the panel is drawn on top of whatever
        // it draws.
        this.m_280273_(graphics);
        
        // 绘制背景
        graphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + guiHeight, 0xD0000000);
        // Four 2-pixel strips along the top, bottom, left and right edges form the panel border
        // over the translucent fill.
        graphics.m_280509_(guiLeft, guiTop, guiLeft + GUI_WIDTH, guiTop + 2, 0xFF4A90E2);
        graphics.m_280509_(guiLeft, guiTop + guiHeight - 2, guiLeft + GUI_WIDTH, guiTop + guiHeight, 0xFF4A90E2);
        graphics.m_280509_(guiLeft, guiTop, guiLeft + 2, guiTop + guiHeight, 0xFF4A90E2);
        graphics.m_280509_(guiLeft + GUI_WIDTH - 2, guiTop, guiLeft + GUI_WIDTH, guiTop + guiHeight, 0xFF4A90E2);
        
        // 标题背景
        graphics.m_280509_(guiLeft + 2, guiTop + 2, guiLeft + GUI_WIDTH - 2, guiTop + 22, 0xFF2A5A8E);
        
        // 标题
        graphics.m_280653_(this.f_96547_, this.f_96539_, guiLeft + 80, guiTop + 8, 0xFFFFFF);
        
        // 删除提示（文字缩小）
        graphics.m_280168_().m_85836_();
        // Scaling by 0.75 also scales positions, so the hint coordinates below are divided by 0.75
        // to land at guiLeft + 5 on screen.
        graphics.m_280168_().m_85841_(0.75f, 0.75f, 1.0f);
        // Example: guiLeft = 120 gives x = 125 / 0.75 = 166, which the scale maps back to about
        // 125.
        graphics.m_280614_(this.f_96547_, 
            Component.m_237115_("prinoro.gui.blueprint_paper.delete_hint"), 
            (int)((guiLeft + 5) / 0.75f), (int)((guiTop + 5) / 0.75f), 0xFFFF0000, false);
        // Popping restores the transform pushed above so later drawing is not shrunk.
        graphics.m_280168_().m_85849_();
        
        // 列表区域
        int listTop = guiTop + 105; // 偏移以适应标题区域
        // List height is exactly visibleRows rows, matching guiHeight's list share.
        int listHeight = visibleRows * ROW_HEIGHT;
        
        // 列表标题
        String listTitle = Component.m_237115_("prinoro.gui.blueprint_paper.schematic_list").getString();
        // Title sits 15 pixels above the list, inside the 105-pixel header region.
        graphics.m_280056_(this.f_96547_, listTitle, guiLeft + 10, listTop - 15, 0xFFFFFF, true);
        
        // 蓝图ID末8位显示（仅多人游戏）
        if (selectedSchematic != null && !ServerChecker.isSinglePlayer()) {
            // Server ID is preferred; the local cache ID is used only when the server has none.
            String blueprintID = SchematicCache.getServerBlueprintID(selectedSchematic);
            if (blueprintID == null) {
                blueprintID = SchematicScanner.getServerCacheBlueprintID(selectedSchematic);
            }
            // IDs shorter than 8 characters are not shown; for "0123456789" the text is
            // "E8:23456789".
            if (blueprintID != null && blueprintID.length() >= 8) {
                String last8 = blueprintID.substring(blueprintID.length() - 8);
                String idDisplay = "E8:" + last8;
                // 显示在列表标题右侧，使用绿色
                int titleEndX = guiLeft + 10 + this.f_96547_.m_92895_(listTitle) + 5;
                // Starts 5 pixels after the measured width of the list title so the two never
                // overlap.
                graphics.m_280056_(this.f_96547_, idDisplay, titleEndX, listTop - 15, 0x55FF55, true);
            }
        }
        
        // 列表背景
        graphics.m_280509_(guiLeft + 10, listTop, guiLeft + GUI_WIDTH - 10, listTop + listHeight, 0xD0000000);
        // 1-pixel border inset 10 pixels from each panel side, the same bounds the wheel handler
        // tests.
        graphics.m_280509_(guiLeft + 10, listTop, guiLeft + GUI_WIDTH - 10, listTop + 1, 0xFF4A90E2);
        graphics.m_280509_(guiLeft + 10, listTop + listHeight - 1, guiLeft + GUI_WIDTH - 10, listTop + listHeight, 0xFF4A90E2);
        graphics.m_280509_(guiLeft + 10, listTop, guiLeft + 11, listTop + listHeight, 0xFF4A90E2);
        graphics.m_280509_(guiLeft + GUI_WIDTH - 11, listTop, guiLeft + GUI_WIDTH - 10, listTop + listHeight, 0xFF4A90E2);
        
        // 渲染schematic列表
        renderSchematicList(graphics, mouseX, mouseY, listTop);
        
        // 渲染滚动条
        renderScrollbar(graphics, listTop, listHeight);
        
        // 渲染组件
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // 标签
        graphics.m_280056_(this.f_96547_, Component.m_237115_("prinoro.gui.blueprint_paper.search_label").getString(), 
            guiLeft + 5, guiTop + 35, 0xFFFFFF, true);
        graphics.m_280056_(this.f_96547_, Component.m_237115_("prinoro.gui.blueprint_paper.quantity_label").getString(), 
            guiLeft + 5, guiTop + 65, 0xFFFFFF, true);
        
        // 如果列表为空，显示提示
        if (filteredSchematics.isEmpty()) {
            // Message centred horizontally at the panel midpoint and vertically at the list
            // midpoint.
            graphics.m_280653_(this.f_96547_, 
                Component.m_237115_("prinoro.gui.blueprint_paper.no_schematics"), 
                guiLeft + 80, listTop + listHeight / 2, 0xFFAAAA);
        }
        
        // 渲染右键菜单（如果有）
        if (showContextMenu) {
            // Drawn last so it covers the list, widgets and labels.
            renderContextMenu(graphics, mouseX, mouseY);
        }
    }
    
    /**
     * 渲染右键菜单
     * 根据schematic的状态动态显示不同的选项：
     * - 已同步: 只显示删除选项
     * - 需同步: 显示同步和删除选项
     * - 仅本地: 显示上传和删除选项
     */
    private void renderContextMenu(GuiGraphics graphics, int mouseX, int mouseY) {
        // 判断schematic状态
        boolean isMultiplayer = !ServerChecker.isSinglePlayer();
        // Singleplayer builds no set, so inServer is false and only the delete item appears.
        Set<String> serverSchematics = isMultiplayer ? new HashSet<>(SchematicCache.getServerSchematicList()) : null;
        boolean inServer = serverSchematics != null && serverSchematics.contains(contextMenuSchematic);
        boolean inLocalCache = isMultiplayer && SchematicCache.isLocalCacheValid(contextMenuSchematic);
        // In multiplayer the flags are exclusive: local-only means absent from the server,
        // needs-sync means on the server without a valid cache, and neither holds for a synced
        // entry.
        boolean isLocalOnly = isMultiplayer && !inServer;
        boolean needsSync = isMultiplayer && inServer && !inLocalCache;
        
        // 计算菜单高度
        int itemCount = 1; // 删除始终存在
        // Two items when sync or upload applies, otherwise one; m_6375_ repeats this count to size
        // its hit box.
        if (isMultiplayer && needsSync) itemCount = 2; // 同步+删除
        else if (isMultiplayer && isLocalOnly) itemCount = 2; // 上传+删除
        
        // Menu height is 20 or 40 pixels.
        int menuHeight = itemCount * CONTEXT_MENU_ITEM_HEIGHT;
        
        // 绘制菜单背景
        graphics.m_280509_(contextMenuX, contextMenuY, 
                     contextMenuX + CONTEXT_MENU_WIDTH, 
                     contextMenuY + menuHeight, 0xE0000000);
        
        // 绘制边框
        graphics.m_280509_(contextMenuX, contextMenuY, 
                     contextMenuX + CONTEXT_MENU_WIDTH, 
                     contextMenuY + 1, 0xFF4A90E2); // 上
        // Bottom, left and right 1-pixel edges complete the border around the computed height.
        graphics.m_280509_(contextMenuX, contextMenuY + menuHeight - 1, 
                     contextMenuX + CONTEXT_MENU_WIDTH, 
                     contextMenuY + menuHeight, 0xFF4A90E2); // 下
        graphics.m_280509_(contextMenuX, contextMenuY, 
                     contextMenuX + 1, 
                     contextMenuY + menuHeight, 0xFF4A90E2); // 左
        graphics.m_280509_(contextMenuX + CONTEXT_MENU_WIDTH - 1, contextMenuY, 
                     contextMenuX + CONTEXT_MENU_WIDTH, 
                     contextMenuY + menuHeight, 0xFF4A90E2); // 右
        
        // currentY walks down one item height per shown item, in the order sync, upload, delete,
        // which click handling copies.
        int currentY = contextMenuY;
        
        // 同步选项（仅对需同步的schematic显示）
        if (isMultiplayer && needsSync) {
            // Hover covers the full item strip using a half-open range, so the shared boundary
            // between items belongs to the lower one.
            boolean syncHovered = mouseX >= contextMenuX && mouseX < contextMenuX + CONTEXT_MENU_WIDTH 
                            && mouseY >= currentY && mouseY < currentY + CONTEXT_MENU_ITEM_HEIGHT;
            
            if (syncHovered) {
                graphics.m_280509_(contextMenuX + 1, currentY + 1, 
                            contextMenuX + CONTEXT_MENU_WIDTH - 1, 
                            currentY + CONTEXT_MENU_ITEM_HEIGHT, 0x4055FF55);
            }
            
            int syncTextColor = syncHovered ? 0xFF55FF55 : 0xFFFFFFFF;
            graphics.m_280653_(this.f_96547_, Component.m_237115_("prinoro.gui.blueprint_paper.sync"), 
                contextMenuX + CONTEXT_MENU_WIDTH / 2, currentY + 6, syncTextColor);
            
            // Advance past the sync item so the next one is drawn beneath it.
            currentY += CONTEXT_MENU_ITEM_HEIGHT;
        }
        
        // 上传选项（仅对仅本地的schematic显示）
        if (isMultiplayer && isLocalOnly) {
            // Upload replaces sync in the same slot, since only one of them can be shown.
            boolean uploadHovered = mouseX >= contextMenuX && mouseX < contextMenuX + CONTEXT_MENU_WIDTH 
                            && mouseY >= currentY && mouseY < currentY + CONTEXT_MENU_ITEM_HEIGHT;
            
            if (uploadHovered) {
                graphics.m_280509_(contextMenuX + 1, currentY + 1, 
                            contextMenuX + CONTEXT_MENU_WIDTH - 1, 
                            currentY + CONTEXT_MENU_ITEM_HEIGHT, 0x405555FF);
            }
            
            int uploadTextColor = uploadHovered ? 0xFF5555FF : 0xFFFFFFFF;
            graphics.m_280653_(this.f_96547_, Component.m_237115_("prinoro.gui.blueprint_paper.upload"), 
                contextMenuX + CONTEXT_MENU_WIDTH / 2, currentY + 6, uploadTextColor);
            
            // Advance past upload so delete becomes the second item.
            currentY += CONTEXT_MENU_ITEM_HEIGHT;
        }
        
        // 删除选项（所有schematic都显示）
        boolean deleteHovered = mouseX >= contextMenuX && mouseX < contextMenuX + CONTEXT_MENU_WIDTH 
                          && mouseY >= currentY && mouseY < currentY + CONTEXT_MENU_ITEM_HEIGHT;
        
        // This highlight stops 1 pixel higher than the others so it leaves the menu's bottom
        // border visible.
        if (deleteHovered) {
            graphics.m_280509_(contextMenuX + 1, currentY + 1, 
                        contextMenuX + CONTEXT_MENU_WIDTH - 1, 
                        currentY + CONTEXT_MENU_ITEM_HEIGHT - 1, 0x40FF5555);
        }
        
        // Label is centred in the menu and drawn 6 pixels below the item top.
        int deleteTextColor = deleteHovered ? 0xFFFF5555 : 0xFFFFFFFF;
        graphics.m_280653_(this.f_96547_, Component.m_237115_("prinoro.gui.blueprint_paper.delete"), 
            contextMenuX + CONTEXT_MENU_WIDTH / 2, currentY + 6, deleteTextColor);
    }
    
    /**
     * 渲染schematic列表
     * 使用不同的颜色标识schematic的状态：
     * - 灰色/白色: 服务器和本地都存在且匹配（已同步）
     * - 绿色: 服务器存在但本地缺少或不匹配（需要同步）
     * - 红色: 仅本地存在，服务器没有（需要上传）
     */
    private void renderSchematicList(GuiGraphics graphics, int mouseX, int mouseY, int listTop) {
        // Clamped every frame, so a list shortened by search or deletion never starts past its
        // end: with 5 entries and 6 rows maxScroll is 0.
        int maxScroll = Math.max(0, filteredSchematics.size() - visibleRows);
        scrollOffset = Math.min(scrollOffset, maxScroll);
        scrollOffset = Math.max(0, scrollOffset);
        
        // The server list is copied into a set once per frame instead of once per row.
        boolean isMultiplayer = !ServerChecker.isSinglePlayer();
        // 预先获取服务器schematic列表（避免在循环中重复获取）
        Set<String> serverSchematics = isMultiplayer ? new HashSet<>(SchematicCache.getServerSchematicList()) : null;
        
        // Stops at visibleRows or at the end of the list, so short lists leave empty rows below.
        for (int i = 0; i < visibleRows && (i + scrollOffset) < filteredSchematics.size(); i++) {
            int index = i + scrollOffset;
            String schematic = filteredSchematics.get(index);
            // Rows begin 2 pixels below the list border, the same offset the click handler
            // subtracts.
            int rowY = listTop + 2 + (i * ROW_HEIGHT);
            int rowX = guiLeft + 15; // 距离列表边框5px
            
            // 检查鼠标是否在这一行
            boolean isHovered = mouseX >= rowX && mouseX < guiLeft + GUI_WIDTH - 15 &&
                               mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            // Selection is matched by name, so it stays highlighted when scrolling or filtering
            // moves its row.
            boolean isSelected = schematic.equals(selectedSchematic);
            
            // 选择高亮
            if (isSelected) {
                // Selection takes priority over hover; both highlights end 2 pixels before the
                // next row.
                graphics.m_280509_(rowX, rowY, guiLeft + GUI_WIDTH - 15, rowY + ROW_HEIGHT - 2, 0x804A90E2);
            } else if (isHovered) {
                graphics.m_280509_(rowX, rowY, guiLeft + GUI_WIDTH - 15, rowY + ROW_HEIGHT - 2, 0x402A5A8E);
            }
            
            // 根据状态选择文字颜色和状态标识
            int textColor;
            String statusIndicator = "";
            
            // Multiplayer rows get a state colour and suffix; the selected row always uses the
            // selection colour, whatever its state.
            if (isMultiplayer) {
                boolean inServer = serverSchematics != null && serverSchematics.contains(schematic);
                // Local-cache validity is queried for every visible row each frame.
                boolean inLocalCache = SchematicCache.isLocalCacheValid(schematic);
                
                // Absence from the server is checked first, so an entry missing there is marked
                // local-only even if a local cache exists.
                if (!inServer) {
                    // 仅本地有，服务器没有（需要上传）-> 红色
                    textColor = isSelected ? 0xFFFF00 : 0xFF5555;
                    // The suffix is appended to the drawn name only; the stored name is unchanged.
                    statusIndicator = " [仅本地]";
                } else if (!inLocalCache) {
                    // 服务器有，本地没有或不完整（需要同步）-> 绿色
                    textColor = isSelected ? 0xFFFF00 : 0x55FF55;
                    // Valid cache is required for the synced style; anything else on the server is
                    // marked as needing sync.
                    statusIndicator = " [需同步]";
                } else {
                    // 服务器和本地都存在且匹配（已同步）-> 灰色/白色
                    textColor = isSelected ? 0xFFFF00 : (isHovered ? 0xFFFFFF : 0xCCCCCC);
                }
            } else {
                // 单人游戏：不显示同步状态
                textColor = isSelected ? 0xFFFF00 : (isHovered ? 0xFFFFFF : 0xCCCCCC);
            }
            
            // 绘制schematic名称和状态标识
            graphics.m_280056_(this.f_96547_, schematic + statusIndicator, rowX + 5, rowY + 5, textColor, true);
        }
    }
    
    /**
     * 渲染滚动条
     */
    private void renderScrollbar(GuiGraphics graphics, int listTop, int listHeight) {
        // Scrollbar only appears when there are more entries than rows, which also keeps maxScroll
        // below at least 1.
        if (filteredSchematics.size() <= visibleRows) {
            return; // 不需要滚动条
        }
        
        // 滚动条位置
        int scrollbarX = guiLeft + GUI_WIDTH - 20;
        // Track is 4 pixels shorter than the list, 2 pixels inset at each end.
        int scrollbarHeight = listHeight - 4;
        
        // 滚动条背景
        graphics.m_280509_(scrollbarX, listTop + 2, scrollbarX + 8, listTop + listHeight - 2, 0x80000000);
        
        // 滚动条滑块
        int maxScroll = filteredSchematics.size() - visibleRows;
        // Worked example with 6 rows and 12 entries: listHeight 120, track 116, thumb max(20, 116
        // * 6 / 12) = 58; the 20-pixel floor keeps long lists grabbable.
        int thumbHeight = Math.max(20, scrollbarHeight * visibleRows / filteredSchematics.size());
        // Continuing: maxScroll 6 and scrollOffset 3 put the thumb at listTop + 2 + 58 * 0.5 =
        // listTop + 31.
        int thumbY = listTop + 2 + (int)((scrollbarHeight - thumbHeight) * ((float)scrollOffset / maxScroll));
        
        // Thumb is 8 pixels wide, the same width the click handler tests.
        graphics.m_280509_(scrollbarX, thumbY, scrollbarX + 8, thumbY + thumbHeight, 0xFF4A90E2);
    }
    
    /**
     * m_6375_ handles a press in order of priority: open context menu, scrollbar thumb, then list
     * rows, and otherwise hands the press to the superclass.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // 如果右键菜单正在显示，优先处理菜单点击
        if (showContextMenu) {
            // 判断schematic状态
            boolean isMultiplayer = !ServerChecker.isSinglePlayer();
            // State and item count are derived again exactly as in renderContextMenu, so the
            // clickable region matches what is drawn.
            Set<String> serverSchematics = isMultiplayer ? new HashSet<>(SchematicCache.getServerSchematicList()) : null;
            boolean inServer = serverSchematics != null && serverSchematics.contains(contextMenuSchematic);
            boolean inLocalCache = isMultiplayer && SchematicCache.isLocalCacheValid(contextMenuSchematic);
            boolean isLocalOnly = isMultiplayer && !inServer;
            boolean needsSync = isMultiplayer && inServer && !inLocalCache;
            
            // 计算菜单高度
            int itemCount = 1; // 删除始终存在
            if (isMultiplayer && needsSync) itemCount = 2; // 同步+删除
            else if (isMultiplayer && isLocalOnly) itemCount = 2; // 上传+删除
            
            // Menu height must equal the drawn height, or clicks near the bottom would miss or hit
            // blank space.
            int menuHeight = itemCount * CONTEXT_MENU_ITEM_HEIGHT;
            
            // 检查是否在菜单范围内
            if (mouseX >= contextMenuX && mouseX < contextMenuX + CONTEXT_MENU_WIDTH 
                && mouseY >= contextMenuY && mouseY < contextMenuY + menuHeight) {
                
                // Only the left button runs an item; any other button inside the menu falls
                // through to the list and scrollbar checks below.
                if (button == 0) {
                    int currentY = contextMenuY;
                    
                    // 同步选项（需同步状态）
                    if (isMultiplayer && needsSync) {
                        // Item bands are tested top-down in the drawn order, each 20 pixels tall
                        // starting at contextMenuY.
                        if (mouseY >= currentY && mouseY < currentY + CONTEXT_MENU_ITEM_HEIGHT) {
                            syncSchematic(contextMenuSchematic);
                            showContextMenu = false;
                            return true;
                        }
                        currentY += CONTEXT_MENU_ITEM_HEIGHT;
                    }
                    
                    // 上传选项（仅本地状态）
                    if (isMultiplayer && isLocalOnly) {
                        if (mouseY >= currentY && mouseY < currentY + CONTEXT_MENU_ITEM_HEIGHT) {
                            uploadSchematic(contextMenuSchematic);
                            showContextMenu = false;
                            return true;
                        }
                        currentY += CONTEXT_MENU_ITEM_HEIGHT;
                    }
                    
                    // 删除选项
                    if (mouseY >= currentY && mouseY < currentY + CONTEXT_MENU_ITEM_HEIGHT) {
                        // Delete is always the last item, so its band starts after any sync or
                        // upload band.
                        deleteSchematic(contextMenuSchematic);
                        showContextMenu = false;
                        return true;
                    }
                }
            } else {
                // 点击菜单外，关闭菜单
                if (button == 0) {
                    // A left click outside closes the menu and is consumed; other buttons fall
                    // through with the menu still open, so a right click on another row moves it
                    // there.
                    showContextMenu = false;
                    return true;
                }
            }
        }
        
        // Same list geometry as the drawing code; a change to one must be matched in the other.
        int listTop = guiTop + 105;
        int listHeight = visibleRows * ROW_HEIGHT;
        
        // 检查是否点击在滚动条上
        if (button == 0 && filteredSchematics.size() > visibleRows) {
            int scrollbarX = guiLeft + GUI_WIDTH - 20;
            int scrollbarHeight = listHeight - 4;
            int maxScroll = filteredSchematics.size() - visibleRows;
            // Thumb size and position use the renderScrollbar formulas so the hit area matches the
            // drawn thumb.
            int thumbHeight = Math.max(20, scrollbarHeight * visibleRows / filteredSchematics.size());
            int thumbY = listTop + 2 + (int)((scrollbarHeight - thumbHeight) * ((float)scrollOffset / maxScroll));
            
            // 检查是否点击在滑块上
            if (mouseX >= scrollbarX && mouseX < scrollbarX + 8 && 
                mouseY >= thumbY && mouseY < thumbY + thumbHeight) {
                // 开始拖拽滑块
                isDraggingScrollbar = true;
                // Baseline is stored so m_7979_ can turn total mouse travel into a row offset.
                dragStartY = (int)mouseY;
                dragStartScrollOffset = scrollOffset;
                return true;
            }
        }
        
        // 检查是否点击在列表区域
        if (mouseX >= guiLeft + 15 && mouseX < guiLeft + GUI_WIDTH - 15 &&
            mouseY >= listTop + 2 && mouseY < listTop + listHeight - 2) {
            
            // Row index from the press: mouseY = listTop + 45 gives (45 - 2) / 20 = 2, so index is
            // scrollOffset + 2.
            int clickedRow = (int)((mouseY - listTop - 2) / ROW_HEIGHT);
            int index = clickedRow + scrollOffset;
            
            // Presses on empty rows below the last entry fall through to the superclass.
            if (index >= 0 && index < filteredSchematics.size()) {
                String clickedSchematic = filteredSchematics.get(index);
                
                if (button == 0) {
                    // 左键：选择schematic
                    selectedSchematic = clickedSchematic;
                    // Selecting only records the name; binding waits for the confirm button.
                    return true;
                } else if (button == 1) {
                    // 右键：显示上下文菜单
                    contextMenuSchematic = clickedSchematic;
                    // Menu anchors at the press position, truncated to whole pixels.
                    contextMenuX = (int)mouseX;
                    contextMenuY = (int)mouseY;
                    showContextMenu = true;
                    return true;
                }
            }
        }
        
        // Anything not handled here, including the widgets, goes to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    /**
     * 同步schematic数据
     * 用于需要同步（绿色状态）的schematic
     */
    private void syncSchematic(String schematicName) {
        // Sync is shown only in multiplayer, so this method reads the server list without checking
        // the game mode.
        if (schematicName == null) return;
        
        // State is checked again at click time, since it can change between the menu opening and
        // the click.
        Set<String> serverSchematics = new HashSet<>(SchematicCache.getServerSchematicList());
        boolean inServer = serverSchematics.contains(schematicName);
        boolean inLocalCache = SchematicCache.isLocalCacheValid(schematicName);
        
        // 检查是否需要同步
        if (inServer && !inLocalCache) {
            // 请求服务器发送schematic数据
            SchematicDataProvider.requestSchematicData(schematicName);
            
            // 显示同步消息
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Message reports that the request was sent; the data itself arrives through
                // SchematicDataProvider.
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.syncing", schematicName),
                    true
                );
            }
        } else {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Reached when the entry is no longer missing locally or no longer listed on the
                // server.
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.already_synced", schematicName),
                    true
                );
            }
        }
    }
    
    /**
     * 上传schematic到服务器
     * 用于仅本地（红色状态）的schematic
     * 使用分块传输机制
     */
    private void uploadSchematic(String schematicName) {
        // Upload reads the client copy of server blueprints from ModConfig's server blueprint file
        // path.
        if (schematicName == null) return;
        
        // 从本地服务器缓存目录读取schematic数据
        File localFile = ModConfig.getClientServerBlueprintFile(schematicName);
        // A missing file is reported and nothing is sent.
        if (!localFile.exists()) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.local_not_found", schematicName),
                    true
                );
            }
            return;
        }
        
        try {
            // 读取NBT数据
            CompoundTag nbt;
            try (FileInputStream input = new FileInputStream(localFile)) {
                // File is closed by try-with-resources as soon as the tag has been read.
                nbt = NbtIo.m_128939_(input);
            }
            
            // 压缩为字节数组
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Tag is written through NbtIo into memory, so the whole payload is in one byte array
            // before splitting.
            NbtIo.m_128947_(nbt, baos);
            // Byte length of this array is what the log reports and what the chunks are cut from.
            byte[] compressedData = baos.toByteArray();
            
            // 日志：记录上传信息
            PrinoRo.LOGGER.info("Uploading schematic '{}' ({} bytes compressed) in chunks", 
                schematicName, compressedData.length);
            
            // 使用分块传输发送到服务器
            UploadChunkPacket[] chunks = UploadChunkPacket.createChunks(schematicName, compressedData);
            // Chunks are sent in array order, one packet each.
            for (UploadChunkPacket chunk : chunks) {
                NetworkHandler.sendToServer(chunk);
            }
            
            // 显示上传消息
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Message includes the chunk count from createChunks.
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.uploading_chunks", 
                        schematicName, chunks.length),
                    true
                );
            }
        } catch (Exception e) {
            // Any failure in reading, writing or sending is logged with the name and reported as
            // an upload failure.
            PrinoRo.LOGGER.error("Failed to read local schematic '{}' for upload", schematicName, e);
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.upload_failed", schematicName),
                    true
                );
            }
        }
    }
    
    /**
     * 删除schematic
     * 根据状态执行不同的删除逻辑：
     * - 服务器存在: 删除客户端缓存，向服务器发送删除请求
     * - 仅本地: 仅删除客户端缓存文件
     */
    private void deleteSchematic(String schematicName) {
        // A null name does nothing and shows no message.
        if (schematicName == null) return;
        
        // Multiplayer deletes the cached server copy and may ask the server to delete;
        // singleplayer only deletes the local blueprint file.
        boolean isMultiplayer = !ServerChecker.isSinglePlayer();
        boolean deleted = false;
        
        if (isMultiplayer) {
            // 多人游戏：确定schematic状态并执行相应的删除逻辑
            boolean isLocalOnly = SchematicCache.isLocalOnly(schematicName);
            
            // 删除客户端缓存的服务器蓝图（所有状态都需要删除客户端缓存）
            File clientCacheFile = ModConfig.getClientServerBlueprintFile(schematicName);
            // Cache file is removed for every state; a missing file is not an error here.
            if (clientCacheFile.exists()) {
                // The index entry is removed only when the file delete succeeds, so a failed
                // delete leaves file and index consistent.
                if (clientCacheFile.delete()) {
                    deleted = true;
                    PrinoRo.LOGGER.info("Deleted local cached blueprint: {}", schematicName);
                    
                    // 更新客户端索引文件
                    Map<String, String> localIndex = ModConfig.readClientServerIndex();
                    // Whole index is read, edited and written back to its file.
                    localIndex.remove(schematicName);
                    ModConfig.writeIndexFile(ModConfig.getClientServerIndexFile(), localIndex);
                }
            }
            
            // 对于服务器上存在的schematic，向服务器发送删除请求
            // 仅本地的schematic：不需要向服务器发送删除请求, so only its file's deletion counts
            if (!isLocalOnly) {
                NetworkHandler.sendToServer(new DeleteSchematicPacket(schematicName));
                // A server blueprint counts as deleted once the request is sent, even when no local
                // file existed or its deletion failed.
                deleted = true;
            }
            
            // 从本地内存缓存中完全移除
            SchematicCache.removeSchematicCompletely(schematicName);
            
            // 刷新列表
            allSchematics = SchematicDataProvider.getSchematicList();
            // Reapplying the search text rebuilds filteredSchematics from the reread list and also
            // resets scrollOffset and selectedSchematic.
            onSearchChanged(searchBox.m_94155_()); // 重新应用搜索过滤
        } else {
            // 单人游戏：删除本地蓝图文件
            File schematicFile = ModConfig.getClientLocalBlueprintFile(schematicName);
            // Delete counts only if the file existed and removal succeeded.
            if (schematicFile.exists() && schematicFile.delete()) {
                deleted = true;
            }
            
            // 刷新列表
            allSchematics = SchematicDataProvider.getSchematicList();
            // List is reread and filtered the same way as in multiplayer.
            onSearchChanged(searchBox.m_94155_());
        }
        
        // 显示结果消息
        if (deleted) {
            // Success message uses the name as its argument; failure uses a fixed text.
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237110_("prinoro.gui.blueprint_paper.delete_success", schematicName),
                    true
                );
            }
            
            // 如果删除的是当前选中的schematic，清除选择
            if (schematicName.equals(selectedSchematic)) {
                // Clears the selection if it named the deleted entry.
                selectedSchematic = null;
            }
        } else {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5661_(
                    Component.m_237115_("prinoro.gui.blueprint_paper.delete_failed"),
                    true
                );
            }
        }
    }
    
    /**
     * m_6348_ ends a thumb drag on left-button release and consumes that release; other releases
     * go to the superclass.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }
    
    /**
     * m_7979_ maps total mouse travel since the thumb was grabbed to a new scrollOffset while a
     * drag is active.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDraggingScrollbar) {
            int listTop = guiTop + 105;
            int listHeight = visibleRows * ROW_HEIGHT;
            int scrollbarHeight = listHeight - 4;
            int maxScroll = filteredSchematics.size() - visibleRows;
            // Track and thumb sizes are recomputed with the renderScrollbar formulas; the thumb is
            // always shorter than the track while a scrollbar exists.
            int thumbHeight = Math.max(20, scrollbarHeight * visibleRows / filteredSchematics.size());
            
            // 计算新的拖动位置对应的滚动偏移
            int deltaY = (int)mouseY - dragStartY;
            // Travel is scaled from pixels of free track to rows: with track 116, thumb 58 and
            // maxScroll 6, moving 29 pixels gives 29 / 58 * 6 = 3 rows.
            int scrollDelta = (int)((float)deltaY / (scrollbarHeight - thumbHeight) * maxScroll);
            scrollOffset = dragStartScrollOffset + scrollDelta;
            // Result is clamped to 0..maxScroll, so dragging past either end pins the list there.
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    
    /**
     * m_6050_ scrolls the list by whole rows when the pointer is over the list area, including its
     * border.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        int listTop = guiTop + 105;
        int listHeight = visibleRows * ROW_HEIGHT;
        
        if (mouseX >= guiLeft + 10 && mouseX < guiLeft + GUI_WIDTH - 10 &&
            mouseY >= listTop && mouseY < listTop + listHeight) {
            
            // Positive scrollY moves toward the top; each unit is one row, and amounts below 1
            // truncate to no movement.
            scrollOffset -= (int)scrollY;
            int maxScroll = Math.max(0, filteredSchematics.size() - visibleRows);
            // Clamped like the other scroll paths, so lists that fit stay at 0.
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            return true;
        }
        
        return super.m_6050_(mouseX, mouseY, scrollY);
    }
    
    @Override
    public boolean m_7043_() {
        return false; // 不暂停游戏
    }
}
