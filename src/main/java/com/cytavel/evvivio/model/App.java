package com.cytavel.evvivio.model;

import com.cytavel.evvivio.model.aspect.ContentVisitable;
import com.cytavel.evvivio.model.aspect.ContentVisitor;

/**
 * The app itself, as something to share (an invitation to download it).
 */
public enum App implements ContentVisitable {
    INSTANCE;

    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
