/*
 * Answers list-widget content queries by calling functions exported from a GTVM script. Each query
 * builds a function name from "export_provider_", the query name and the current method suffix,
 * then calls it with the row index. Object results come back from the VM as an int id, which
 * followPointer turns into the Java object. With no VM set, every query returns a fixed default
 * and nothing is called, so the VM can be attached later with setVm.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.image.ImageSet;

public class ListVMContentProvider extends ContentProvider {
    /**
     * Appended to every exported function name, so changing it switches the whole provider to
     * another set of script functions. It starts as "" so the plain names are called by default.
     */
    private String methodSuffix = "";
    /**
     * May be null. Each getter checks it before calling into the VM.
     */
    private GTVM vm;

    public ListVMContentProvider(GTVM vm) {
        this.vm = vm;
    }

    @Override
    public int getColumnCount() {
        if (this.vm == null) {
            return 0;
        }
        return this.vm.callWithRet("export_provider_getColumnCount" + methodSuffix, 0, new Object[0]);
    }

    @Override
    public Object getDataObject(int row) {
        if (this.vm == null) {
            return null;
        }
        // The script returns an id rather than an object; followPointer resolves that id to the
        // value handed back to the caller.
        int id = this.vm.callWithRet("export_provider_getData" + methodSuffix, 1, new Object[]{(int) row});
        return this.vm.followPointer(id);
    }

    @Override
    public Object[] getFrontImage(int row) {
        if (this.vm == null) {
            return null;
        }
        // The resolved object is cast straight to Object[] with no instanceof check, unlike the
        // ImageSet and String getters.
        int id = this.vm.callWithRet("export_provider_getFrontImage" + methodSuffix, 1, new Object[]{(int) row});
        return (Object[]) this.vm.followPointer(id);
    }

    @Override
    public ImageSet getImage(int row) {
        if (this.vm == null) {
            return null;
        }
        int id = this.vm.callWithRet("export_provider_getImage" + methodSuffix, 1, new Object[]{(int) row});
        // Any result that is not an ImageSet, including a null resolution, gives null.
        Object ret = this.vm.followPointer(id);
        if (ret instanceof ImageSet) {
            return (ImageSet) ret;
        }
        return null;
    }

    @Override
    public int getImageColumnWidth() {
        if (this.vm == null) {
            return 0;
        }
        // Integer results such as widths and counts come straight from callWithRet, with no
        // pointer lookup.
        return this.vm.callWithRet("export_provider_getImageColumnWidth" + methodSuffix, 0, new Object[0]);
    }

    /**
     * The suffix is read back as set, with no trimming or validation.
     */
    public String getMethodSuffix() {
        return this.methodSuffix;
    }

    @Override
    public String getPlayerLevel(int row) {
        if (this.vm == null) {
            // Without a VM this returns "", but a resolved value that is not a String gives null.
            // Callers can see either value.
            return "";
        }
        int id = this.vm.callWithRet("export_provider_getPlayerLevel" + methodSuffix, 1, new Object[]{(int) row});
        Object ret = this.vm.followPointer(id);
        if (ret instanceof String) {
            return (String) ret;
        }
        return null;
    }

    @Override
    public String getPlayerName(int row) {
        if (this.vm == null) {
            return "";
        }
        int id = this.vm.callWithRet("export_provider_getPlayerName" + methodSuffix, 1, new Object[]{(int) row});
        Object ret = this.vm.followPointer(id);
        if (ret instanceof String) {
            return (String) ret;
        }
        return null;
    }

    @Override
    public Object[] getRankImage(int row) {
        if (this.vm == null) {
            return null;
        }
        int id = this.vm.callWithRet("export_provider_getRankImage" + methodSuffix, 1, new Object[]{(int) row});
        return (Object[]) this.vm.followPointer(id);
    }

    @Override
    public ImageSet getSecondImageSet(int row) {
        if (this.vm == null) {
            return null;
        }
        int id = this.vm.callWithRet("export_provider_getSecondImageSet" + methodSuffix, 1, new Object[]{(int) row});
        Object ret = this.vm.followPointer(id);
        if (ret instanceof ImageSet) {
            return (ImageSet) ret;
        }
        return null;
    }

    @Override
    public String getSubTitle1(int row) {
        if (this.vm == null) {
            return "";
        }
        int id = this.vm.callWithRet("export_provider_getSubTitle1" + methodSuffix, 1, new Object[]{(int) row});
        Object ret = this.vm.followPointer(id);
        if (ret instanceof String) {
            return (String) ret;
        }
        return null;
    }

    @Override
    public String getSubTitle2(int row) {
        if (this.vm == null) {
            return "";
        }
        int id = this.vm.callWithRet("export_provider_getSubTitle2" + methodSuffix, 1, new Object[]{(int) row});
        Object ret = this.vm.followPointer(id);
        if (ret instanceof String) {
            return (String) ret;
        }
        return null;
    }

    @Override
    public String getTitle(int row) {
        if (this.vm == null) {
            return "";
        }
        int id = this.vm.callWithRet("export_provider_getTitle" + methodSuffix, 1, new Object[]{(int) row});
        Object ret = this.vm.followPointer(id);
        if (ret instanceof String) {
            return (String) ret;
        }
        return null;
    }

    /**
     * The title color is the only optional export. findFunction returns -1 when the suffixed name
     * is missing, and the default 16777215 is then kept. That default is also returned when the VM
     * is null.
     */
    @Override
    public int getTitleColor(int row) {
        int retCol = 16777215;
        if (this.vm != null) {
            String name = "export_provider_getTitleColor" + methodSuffix;
            if (this.vm.findFunction(name) != -1) {
                retCol = this.vm.callWithRet(name, 1, new Object[]{(int) row});
            }
        }
        return retCol;
    }

    @Override
    public String getValue(int row) {
        if (this.vm == null) {
            return "";
        }
        int id = this.vm.callWithRet("export_provider_getValue" + methodSuffix, 1, new Object[]{(int) row});
        Object ret = this.vm.followPointer(id);
        if (ret instanceof String) {
            return (String) ret;
        }
        return null;
    }

    /**
     * This takes effect on the next query and is never cached, so switching the suffix mid-list
     * changes later rows only.
     */
    public void setMethodSuffix(String methodSuffix) {
        this.methodSuffix = methodSuffix;
    }

    /**
     * This can replace the VM or clear it to null. The getters then fall back to their defaults.
     */
    public void setVm(GTVM vm) {
        this.vm = vm;
    }
}
