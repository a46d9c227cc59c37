/*
 * Gives activities a view binding without per-class setup. onCreate finds the binding class from
 * the subclass's generic type argument, calls its static inflate method by reflection, and sets
 * the binding's root as the content view. Subclasses read the result through the binding field
 * after super.onCreate.
 */
package com.selritia.virtualcharacter.vchar_common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseActivity<VB extends ViewBinding> extends Activity {

    /**
     * Stays null if lookup or inflation threw, since those exceptions are only printed.
     */
    protected VB binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Class<VB> vbClass = getViewBindingClass(this);
            binding = callInflate(vbClass, getLayoutInflater(), null, false);
            setContentView(binding.getRoot());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the direct generic superclass of the runtime class, so the subclass must extend
     * BaseActivity with a concrete binding type. Returns the first type argument that directly
     * implements ViewBinding, or null.
     */
    private <T extends ViewBinding> Class<T> getViewBindingClass(Object object) {
        Type type = object.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] types = parameterizedType.getActualTypeArguments();
            for (Type t : types) {
                if (t instanceof Class) {
                    Class<?> tempClass = (Class<?>) t;
                    Class<?>[] interfaces = tempClass.getInterfaces();
                    for (Class<?> inter : interfaces) {
                        if (inter == ViewBinding.class) {
                            return (Class<T>) tempClass;
                        }
                    }
                }
            }
        }
        return null;
    }

    private <T extends ViewBinding> T callInflate(Class<T> clazz, LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) throws Exception {
        // A non-null attachToParent selects inflate(LayoutInflater, ViewGroup, boolean); null
        // selects the two-argument form.
        Class<?>[] paramTypes = attachToParent == null ? new Class[]{LayoutInflater.class,  ViewGroup.class}
                : new Class[]{LayoutInflater.class,  ViewGroup.class, boolean.class};
        Object[] params = attachToParent == null ? new Object[]{inflater, parent} : new Object[]{inflater, parent, attachToParent};
        Method method = clazz.getMethod("inflate",  paramTypes);
        // The receiver is null because inflate is static.
        return (T) method.invoke(null, params);
    }
}
