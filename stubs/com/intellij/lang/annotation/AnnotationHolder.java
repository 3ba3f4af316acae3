// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the annotations that annotators make: each has a range, a severity, a message and
 * the fixes offered on it.
 */
public class AnnotationHolder {
    public static class Annotation {
        @NotNull public final HighlightSeverity severity;
        @NotNull public final String message;
        /**
         * A builder whose range is never set keeps this empty range in this stub, unlike the IDE,
         * which then uses the range of the element being annotated.
         */
        @NotNull public TextRange range = TextRange.EMPTY_RANGE;
        @NotNull public final List<IntentionAction> fixes = new ArrayList<>();

        Annotation(@NotNull HighlightSeverity severity, @NotNull String message) {
            this.severity = severity;
            this.message = message;
        }

        @Override
        public String toString() {
            return severity + " " + range + " " + message;
        }
    }

    public class AnnotationBuilder {
        @NotNull private final Annotation myAnnotation;

        AnnotationBuilder(@NotNull Annotation annotation) {
            myAnnotation = annotation;
        }

        @NotNull
        public AnnotationBuilder range(@NotNull TextRange range) {
            myAnnotation.range = range;
            return this;
        }

        @NotNull
        public AnnotationBuilder range(@NotNull PsiElement element) {
            return range(element.getTextRange());
        }

        @NotNull
        public AnnotationBuilder withFix(@NotNull IntentionAction fix) {
            myAnnotation.fixes.add(fix);
            return this;
        }

        public void create() {
            myAnnotations.add(myAnnotation);
        }
    }

    private final List<Annotation> myAnnotations = new ArrayList<>();

    @NotNull
    public AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message) {
        return new AnnotationBuilder(new Annotation(severity, message));
    }

    @NotNull
    public List<Annotation> getAnnotations() {
        return myAnnotations;
    }
}
