package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

// Maps primitive classes to their boxed wrapper classes; other classes are returned unchanged.
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // The cast only succeeds when the KClass is backed by a Java class, as
        // ClassBasedDeclarationContainer implementations are.
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) return jClass as Class<T>
        val name = jClass.name
        // Primitive Class objects report their keyword as name, so "int" maps to Integer and
        // "void" to Void.
        return when (name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> Void::class.java
            else -> jClass
        } as Class<T>
    }
