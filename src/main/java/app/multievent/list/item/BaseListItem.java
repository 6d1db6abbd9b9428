/*
 * Shared base for list items backed by a DataObject: id, title, subtitle and object kind all come
 * from the wrapped source, while subclasses supply the view type and row weight. Equality and
 * hashing combine the runtime class, view type and source serial.
 */
package app.multievent.list.item;

import android.text.TextUtils;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.ObjectKind;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base list item
 */
public abstract class BaseListItem implements ListItem {

    // Source data object
    protected DataObject source = null;

    // Tags
    protected final ArrayList<String> tags = new ArrayList<>();

    public BaseListItem(DataObject source) {
        this.source = source;
    }

    @Override
    public abstract ItemType getType();

    @Override
    public String getId() {
        return "" + source.getSerial();
    }

    @Override
    public DataObject getSource() {
        return source;
    }

    @Override
    public String getSubtitle() {
        // Prefers the small picture URL and falls back to the big one when the small one is null
        // or empty; the result may still be empty.
        String url = source.getPictureUrl();
        if (TextUtils.isEmpty(url)) {
            url = source.getPictureBigUrl();
        }

        return url;
    }

    @Override
    public boolean isValid() {
        // The null check comes before existsInDatabase, so a missing source makes the item invalid
        // instead of throwing.
        return (ItemType.INVALID != getType()
                && null != source
                && source.existsInDatabase());
    }

    @Override
    public boolean equals(Object obj) {
        // The classes must match exactly, so a TagItem and a TileItem with the same serial are
        // never equal.
        if (null != obj && getClass().equals(obj.getClass())) {
            ListItem other = (ListItem)obj;
            return (getType().equals(other.getType()) && other.getId().equals(getId()));
        }

        return false;
    }

    @Override
    public Collection<String> getTags() {
        return tags;
    }

    @Override
    public String getTitle() {
        return source.name();
    }

    @Override
    public ObjectKind getItemType() {
        // The source type string is upper-cased so a value like "event" maps to the EVENT
        // constant.
        return ObjectKind.valueOf(source.getType().toUpperCase());
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // Computes (17 + id hash) * 31 + type hash from the same id and type that equals compares,
        // so equal items hash alike.
        hash = hash + getId().hashCode();
        hash = hash * 31;
        hash = hash + getType().hashCode();

        return hash;
    }

}
