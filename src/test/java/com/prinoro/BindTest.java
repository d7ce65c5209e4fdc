/*
 * Binds blank papers to an exported blueprint through the paper screen as an operator, then checks
 * the held stack, the bound stack and the chat messages. It also checks a request for more papers
 * than are held, and use by a non-operator.
 */
package com.prinoro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinoro.client.gui.PrinoRoPaperGuiScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BindTest extends HostTest {

    /**
     * Uses the held item, clicks two fixed points on the screen, presses backspace once, types the
     * quantity and presses the confirm-bind button.
     */
    private void bind(String quantity) {
        host.useItem();
        assertInstanceOf(PrinoRoPaperGuiScreen.class, host.screen());
        host.clickAt(200, 117, 0);
        host.clickAt(195, 70, 0);
        host.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        host.type(quantity);
        host.click("prinoro.gui.blueprint_paper.confirm_bind");
    }

    @Test
    void opBindsPapersToABlueprint() {
        start(false);
        export("house", new BlockPos(0, 64, 0), new BlockPos(1, 64, 1), null, false);
        host.hold(stack(PrinoRo.PRINORO_PAPER, 5));
        bind("3");
        // Five papers held minus three bound leaves two in the main hand.
        assertEquals(2, host.player.m_21205_().m_41613_());
        ItemStack bound = host.player.m_150109_().f_35974_.get(1);
        assertEquals(PrinoRo.DEPLOYMENT_PAPER.get(), bound.m_41720_());
        assertEquals(3, bound.m_41613_());
        assertEquals("house", bound.m_41783_().m_128461_("SchematicName"));
        assertTrue(shown("prinoro.gui.blueprint_paper.bind_success", 3, "house"));

        // Nine papers are asked for with only two held, so nothing is used up and the message
        // names both numbers.
        bind("9");
        assertTrue(shown("prinoro.gui.blueprint_paper.insufficient_papers", 9, 2));
        assertEquals(2, host.player.m_21205_().m_41613_());

        // With operator rights removed, using the paper opens no screen and the player is told the
        // item is for operators.
        host.setOp(false);
        host.useItem();
        assertNull(host.screen());
        assertTrue(shown("prinoro.item.op_only"));
    }
}
