package fun.velrivio.ciricbattle.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Утилита для клампинга HUD элементов в границы экрана
 */
public class HUDPositionHelper {
    
    // Кэш последних размеров экрана (для каждого элемента) для обработки изменений разрешения
    private static Map<ClientConfig.HUDConfigItem, Integer> lastScreenWidth = new HashMap<>();
    /**
     * All three maps are keyed by the config item. An item with no entry counts as first seen,
     * with -1 standing for an unknown screen size.
     */
    private static Map<ClientConfig.HUDConfigItem, Integer> lastScreenHeight = new HashMap<>();
    
    // Кэш позиций в нормализованных координатах для каждого элемента
    private static Map<ClientConfig.HUDConfigItem, double[]> cachedPositions = new HashMap<>();
    
    /**
     * Получить клампированную позицию для HUD элемента
     * Гарантирует, что элемент полностью остаётся в пределах экрана
     * Автоматически обрабатывает изменения разрешения и сохраняет позиции
     * 
     * @param configItem Конфигурация HUD элемента
     * @param elementWidth Ширина элемента в пикселях
     * @param elementHeight Высота элемента в пикселях
     * @param inEditorMode Флаг редактора HUD (если true, пропускает конвертацию и сохранение)
     * @return Массив [x, y] с клампированной позицией
     */
    public static double[] getClampedPosition(ClientConfig.HUDConfigItem configItem, int elementWidth, int elementHeight, boolean inEditorMode) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) {
            // Without a window, the raw config values come back unclamped and no cache is touched.
            return new double[]{configItem.x.get(), configItem.y.get()};
        }
        
        var window = mc.getWindow();
        // Получаем GUI scale окна
        float guiScale = (float) window.getGuiScale();
        
        // Используем ширину и высоту окна в пикселях
        float windowWidth = window.getScreenWidth();
        float windowHeight = window.getScreenHeight();
        
        // Получаем масштаб элемента
        double scale = configItem.scale.get();
        
        // Получаем текущие относительные позиции
        double relX = configItem.x.get();
        double relY = configItem.y.get();
        
        // В редакторе HUD - только клампируем, не делаем конвертацию и не сохраняем
        if (inEditorMode) {
            // Вычисляем размеры масштабированного элемента: pixelSize * scale / guiScale
            double scaledWidth = elementWidth * scale / guiScale;
            double scaledHeight = elementHeight * scale / guiScale;
            
            // Конвертируем размеры масштабированного элемента в нормализованные координаты
            double minX = Math.max(0, scaledWidth / 2.0 / windowWidth);
            // Positions are element centres as fractions of the window, so each bound sits half an
            // element in from its edge. Example: 100 px wide, scale 1.0, GUI scale 2 and a 1920 px
            // window give 50 px, so minX ≈ 0.013 and maxX ≈ 0.987. If the element is wider than
            // the window, minX exceeds maxX and the clamp yields minX.
            double maxX = Math.min(1.0, 1.0 - scaledWidth / 2.0 / windowWidth);
            double minY = Math.max(0, scaledHeight / 2.0 / windowHeight);
            double maxY = Math.min(1.0, 1.0 - scaledHeight / 2.0 / windowHeight);
            
            // Клампируем позицию (БЕЗ сохранения)
            double clampedX = Math.max(minX, Math.min(maxX, relX));
            double clampedY = Math.max(minY, Math.min(maxY, relY));
            
            // Editor calls leave the caches and the remembered sizes alone, so the next in-game
            // call still detects a resolution change.
            return new double[]{clampedX, clampedY};
        }
        
        // Проверяем, изменилось ли разрешение
        boolean resolutionChanged = (lastScreenWidth.getOrDefault(configItem, -1) != (int)windowWidth) || 
                                   (lastScreenHeight.getOrDefault(configItem, -1) != (int)windowHeight);
        
        // Only a change from a known positive size restarts from the config values. On the first
        // call the stored size is -1, so this branch is skipped. Restarting from the config rather
        // than the clamped cache lets an element pushed inward by a small window return to its
        // place when the window grows.
        if (resolutionChanged && lastScreenWidth.getOrDefault(configItem, -1) > 0 && lastScreenHeight.getOrDefault(configItem, -1) > 0) {
            // Разрешение изменилось - позиция в нормализованных координатах не зависит от разрешения,
            // берём её из конфига и клампируем заново под новый размер
            cachedPositions.put(configItem, new double[]{relX, relY});
        } else if (cachedPositions.containsKey(configItem)) {
            // Используем кэшированную позицию если она есть
            double[] cached = cachedPositions.get(configItem);
            // At an unchanged resolution the cached clamped position overrides the config, so
            // later edits to x/y are ignored until clearCachedPosition or a resolution change.
            relX = cached[0];
            relY = cached[1];
        }
        
        // Обновляем запомненные размеры экрана
        lastScreenWidth.put(configItem, (int)windowWidth);
        lastScreenHeight.put(configItem, (int)windowHeight);
        
        // Вычисляем размеры масштабированного элемента: pixelSize * scale / guiScale
        double scaledWidth = elementWidth * scale / guiScale;
        double scaledHeight = elementHeight * scale / guiScale;
        
        // Конвертируем размеры масштабированного элемента в нормализованные координаты
        double minX = Math.max(0, scaledWidth / 2.0 / windowWidth);
        double maxX = Math.min(1.0, 1.0 - scaledWidth / 2.0 / windowWidth);
        double minY = Math.max(0, scaledHeight / 2.0 / windowHeight);
        double maxY = Math.min(1.0, 1.0 - scaledHeight / 2.0 / windowHeight);
        
        // Клампируем позицию
        double clampedX = Math.max(minX, Math.min(maxX, relX));
        double clampedY = Math.max(minY, Math.min(maxY, relY));
        
        // Кэшируем клампированную позицию
        if (resolutionChanged || cachedPositions.containsKey(configItem)) {
            // The first call for an item always counts as a resolution change, so it seeds the
            // cache. After clearCachedPosition at the same size nothing is cached again, and the
            // config is read live until the size changes.
            cachedPositions.put(configItem, new double[]{clampedX, clampedY});
        }
        
        // A fresh array is returned, so callers cannot alter the cached entry. The config is only
        // read here, never written.
        return new double[]{clampedX, clampedY};
    }
    
    /**
     * Получить клампированную позицию для HUD элемента (игровой режим)
     * Автоматическое сохранение и конвертация разрешения
     * 
     * @param configItem Конфигурация HUD элемента
     * @param elementWidth Ширина элемента в пикселях
     * @param elementHeight Высота элемента в пикселях
     * @return Массив [x, y] с клампированной позицией
     */
    public static double[] getClampedPosition(ClientConfig.HUDConfigItem configItem, int elementWidth, int elementHeight) {
        return getClampedPosition(configItem, elementWidth, elementHeight, false);
    }
    
    /**
     * Очистить кэш позиции для элемента
     */
    public static void clearCachedPosition(ClientConfig.HUDConfigItem configItem) {
        cachedPositions.remove(configItem);
    }
    
    /**
     * Сбросить отслеживание разрешения и очистить весь кэш
     */
    public static void resetResolutionTracking() {
        lastScreenWidth.clear();
        lastScreenHeight.clear();
        // The next call for every item then behaves like its first.
        cachedPositions.clear();
    }
}
