package com.zalrora.app.document;

/**
 * A panel that edits a document's settings.
 */
public interface ConfigurationPanel<C, Color, Font> {
}
