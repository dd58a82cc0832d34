// Stand-in of the host (TaCZ): not the real code; written for CiricBattle from its call sites.
package com.tacz.guns.client.gui.components.refit;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public interface IComponentTooltip {
    void renderTooltip(Consumer<List<Component>> consumer);
}
