import com.intellij.openapi.ui.TestDialogManager;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jsoup.Jsoup;

/**
 * What the example pastes or drops, made from its argument: "=text" is that text (a URL also as a
 * URI list), "a,b" the list of those files, an .html file its HTML with its text, an image file
 * the image, any other file its text. Dialogs take the answer of the system property "answer"
 * (0 OK, 1 cancel, 2 and up the dialog's own choices).
 */
public class ExampleTransfer implements Transferable {
    public static final DataFlavor HTML_FLAVOR = flavor("text/html;class=java.lang.String");
    public static final DataFlavor URI_LIST_FLAVOR = flavor("text/uri-list;class=java.lang.String");
    private final Map<DataFlavor, Object> myData = new LinkedHashMap<>();

    public ExampleTransfer(String spec) throws IOException {
        int answer = Integer.parseInt(System.getProperty("answer", "0"));
        TestDialogManager.setTestDialog(title -> {
            System.out.println("dialog '" + title + "' answered " + answer);
            return answer;
        });
        if (spec.startsWith("=")) {
            String text = spec.substring(1);
            if (text.matches("^[a-z]+://\\S+$")) myData.put(URI_LIST_FLAVOR, text);
            myData.put(DataFlavor.stringFlavor, text);
        } else if (spec.contains(",")) {
            List<File> files = new ArrayList<>();
            for (String name : spec.split(",")) files.add(new File(name).getAbsoluteFile());
            myData.put(DataFlavor.javaFileListFlavor, files);
        } else if (spec.endsWith(".html")) {
            String html = Files.readString(new File(spec).toPath(), StandardCharsets.UTF_8);
            myData.put(HTML_FLAVOR, html);
            myData.put(DataFlavor.allHtmlFlavor, html);
            myData.put(DataFlavor.stringFlavor, Jsoup.parse(html).text());
        } else if (spec.matches(".*\\.(png|jpg|gif)$")) {
            Image image = ImageIO.read(new File(spec));
            myData.put(DataFlavor.imageFlavor, image);
        } else {
            myData.put(DataFlavor.stringFlavor, Files.readString(new File(spec).toPath(), StandardCharsets.UTF_8));
        }
    }

    private static DataFlavor flavor(String mimeType) {
        try {
            return new DataFlavor(mimeType);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return myData.keySet().toArray(new DataFlavor[0]);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return myData.containsKey(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!myData.containsKey(flavor)) throw new UnsupportedFlavorException(flavor);
        return myData.get(flavor);
    }
}
