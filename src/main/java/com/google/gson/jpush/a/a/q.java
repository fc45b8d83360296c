/*
 * Builds a reflection-based adapter for object types by walking from the requested class up its
 * superclass chain until it reaches Object and collecting the declared fields that a(Field,
 * boolean) accepts for at least one direction. Each kept field becomes an r entry under its
 * primary name and under any alternate names from its annotations.c annotation, or under the
 * single name b_3 gives it, in an insertion-ordered map. The factory method passes that map and a
 * constructor obtained from a_3 to s. If a name is bound a second time, whether by a superclass
 * field or by a repeated alternate, the build stops with an IllegalArgumentException.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    private static final String z;
    /**
     * Package-visible because each r reads it through its outer q when a field carries an
     * annotations.b adapter annotation.
     */
    final com.google.gson.jpush.a.f a_3;

    /**
     * Supplies the field name only when the field has no annotations.c annotation.
     */
    private final com.google.gson.jpush.j b_3;
    /**
     * Consulted twice per field by a(Field, boolean), once with the field's type and once with the
     * Field itself, for each direction.
     */
    private final com.google.gson.jpush.a.s c;

    // Decodes the message text used when two fields share a name
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                char[] buffer = chars;
                while (true) {
                    char current = buffer[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 76;
                            break;
                        case 1:
                            key = 63;
                            break;
                        case 2:
                            key = 91;
                            break;
                        case 3:
                            key = 10;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    buffer[index] = (char) (key ^ current);
                    index = position + 1;
                    if (length != 0) {
                        break;
                    }
                    buffer = chars;
                    position = index;
                    index = length;
                }
            } while (length > index);
        }
        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.a.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.a.s excluder) {
        super();
        this.a_3=constructorConstructor;
        this.b_3=fieldNamingPolicy;
        this.c=excluder;
    }

    // The first entry is the primary name, the rest are the annotation's extra names
    private List<String> a(Field field) {
        com.google.gson.jpush.j namingPolicy=this.b_3;
        com.google.gson.jpush.annotations.c nameAnnotation=field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> list=new LinkedList<String>();
        // Without the annotation the list holds exactly one name, so the field gets no alternates.
        if (nameAnnotation==null) {
            list.add(namingPolicy.a(field));
        } else {
            list.add(nameAnnotation.a());
            String[] alternates=nameAnnotation.b();
            for(String alternate :alternates) {
                list.add(alternate);
            }
        }
        return list;
    }

    /**
     * Returns fields in scan order, so the requested class's own fields come before those of its
     * superclasses.
     */
    private Map<String, t> a(com.google.gson.jpush.k localGson, com.google.gson.jpush.b.a<?> typeToken, Class<?> rawType) {
        Map<String, t> boundFields=new LinkedHashMap<String, t>();
        // An interface declares no instance fields to bind, so the map is returned empty and the
        // superclass walk is skipped.
        if (rawType.isInterface()) {
            return boundFields;
        }

        Type type=typeToken.b();
        Class<?> raw=rawType;
        com.google.gson.jpush.b.a<?> visited=typeToken;
        while(raw!=Object.class) {
            Field[] fields=raw.getDeclaredFields();
            for(Field field :fields) {
                // Both flags are computed before any name is bound; a field rejected in both
                // directions never reaches setAccessible and takes no name in the map.
                boolean serialize=a(field, true);
                boolean deserialize=a(field, false);
                if (!serialize&&!deserialize) {
                    continue;
                }

                // Needed so r can get and set private fields reflectively; without it those calls
                // throw IllegalAccessException.
                field.setAccessible(true);
                Type fieldType=com.google.gson.jpush.a.b.a(visited.b(), raw, field.getGenericType());
                List<String> fieldNames=a(field);
                t previous=null;
                for(int i=0; i<fieldNames.size(); ++i) {
                    String name=fieldNames.get(i);
                    // Only the primary name writes the field out; alternates are read-only names.
                    // With names ["id", "uid"], "id" keeps both flags and "uid" keeps only
                    // deserialize.
                    if (i!=0) {
                        serialize=false;
                    }
                    // The boolean from af.a is stored in r, where it stops a null read result from
                    // being set into the field.
                    com.google.gson.jpush.b.a fieldTypeToken=com.google.gson.jpush.b.a.a(fieldType);
                    boolean isPrimitive=com.google.gson.jpush.a.af.a((Type) fieldTypeToken.a());
                    t fieldData=new r(this, name, serialize, deserialize, localGson, field, fieldTypeToken, isPrimitive);
                    // put returns the entry it displaced; previous keeps the first such entry for
                    // this field. Example: a subclass field "x" is bound first, then the
                    // superclass field "x" replaces it, so previous is the subclass entry.
                    t replaced=boundFields.put(name, fieldData);
                    if (previous==null) {
                        previous=replaced;
                    }
                }

                // The check runs after all of the field's names are put, so an annotation whose
                // alternate repeats its own primary name also fails here.
                if (previous!=null) {
                    throw new IllegalArgumentException(type+z+previous.g);
                }

            }

            // The superclass is taken as a generic type together with the current visited type, so
            // the next level's field types are computed against that token rather than the bare
            // class.
            visited=com.google.gson.jpush.b.a.a(com.google.gson.jpush.a.b.a(visited.b(), raw, raw.getGenericSuperclass()));
            raw=visited.a();
        }

        return boundFields;
    }

    // True when the excluder keeps the field for the given direction
    private boolean a(Field field, boolean serialize) {
        com.google.gson.jpush.a.s fieldExcluder=c;
        // The field is kept only if neither check on c returns true, one on its declared type and
        // one on the Field itself.
        return !fieldExcluder.a(field.getType(), serialize)&&!fieldExcluder.a(field, serialize);
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k localGson, com.google.gson.jpush.b.a<T> typeToken) {
        final Class<? super T> raw=typeToken.a();
        // Primitive types fail this test, for example Object.class.isAssignableFrom(int.class) is
        // false, so null is returned for them.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }

        // The constructor and the bound-field map are both computed now, once per type token, and
        // handed to the returned s.
        com.google.gson.jpush.a.ae constructor=a_3.a(typeToken);
        return new s<T>(constructor, a(localGson, typeToken, raw), (byte)0);
    }
}
